package org.dorreto.isys.objectmodel;

/**
 * A linear object whose coordinates start at an offset.
 */
public interface OffsetLinearObject extends LinearObject {
    /**
     * Where coordinates begin on this object, as a Number.
     */
    Number getOffset();
}
