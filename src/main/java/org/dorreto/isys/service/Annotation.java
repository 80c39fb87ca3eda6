package org.dorreto.isys.service;

import org.dorreto.isys.objectmodel.LinearObjectPosition;
import org.dorreto.isys.system.IsysObject;

/**
 * An object, such as a feature, placed on a linear object.
 */
public interface Annotation extends IsysObject {
    /**
     * The placed object; getPositionOnLinearObject gives its location on the linear object.
     */
    Object getLocatedObject();
    LinearObjectPosition getPositionOnLinearObject();
}
