package org.dorreto.isys.objectmodel;

import org.dorreto.isys.system.IsysAttribute;

/**
 * A one-dimensional object, such as a map or a sequence, with a length in some units.
 */
public interface LinearObject extends IsysAttribute {
    /**
     * Length as a Number, measured in the units getUnits names.
     */
    Number getLength();
    String getUnits();
}
