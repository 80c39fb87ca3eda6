package org.dorreto.isys.objectmodel;

import org.dorreto.isys.system.IsysAttribute;

/**
 * An object located at a position on a linear object.
 */
public interface LinearlyLocatedObject extends IsysAttribute {
    /**
     * The object placed; getPositionOnLinearObject says where it sits.
     */
    Object getLocatedObject();
    LinearObjectPosition getPositionOnLinearObject();
}
