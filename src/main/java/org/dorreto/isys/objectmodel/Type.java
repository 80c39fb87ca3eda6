package org.dorreto.isys.objectmodel;

import org.dorreto.isys.system.IsysAttribute;

/**
 * A type or format label.
 */
public interface Type extends IsysAttribute {
    /**
     * The type or format label as a string.
     */
    String getType();
}
