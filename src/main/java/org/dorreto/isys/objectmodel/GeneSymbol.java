/*
 * Exposes the symbol string of a gene as an object attribute.
 */
package org.dorreto.isys.objectmodel;

import org.dorreto.isys.system.IsysAttribute;

/**
 * A gene symbol.
 */
public interface GeneSymbol extends IsysAttribute {
    String getGeneSymbol();
}
