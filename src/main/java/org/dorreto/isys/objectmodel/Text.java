/*
 * Exposes a block of free text as an attribute of an object.
 */
package org.dorreto.isys.objectmodel;

import org.dorreto.isys.system.IsysAttribute;

/**
 * Free text.
 */
public interface Text extends IsysAttribute {
    String getText();
}
