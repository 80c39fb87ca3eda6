package org.dorreto.isys.service;

import org.dorreto.isys.system.IsysObject;
import org.dorreto.isys.system.IsysObjectCollection;

/**
 * A linear object, such as a sequence or a genetic map, with the objects annotated on it.
 */
public interface AnnotatedLinearObject extends IsysObject {
    /**
     * The objects annotated on this linear object, as a collection.
     */
    IsysObjectCollection getAnnotations();
}
