package org.dorreto.isys.objectmodel;

import org.dorreto.isys.system.IsysAttribute;

/**
 * A GenBank locus name.
 */
public interface IcLocus extends IsysAttribute {
    /**
     * The locus name string; this is an attribute, not an Identifier.
     */
    String getIcLocus();
}
