package org.dorreto.isys.objectmodel;

/**
 * A location on a linear object.
 */
public interface LinearObjectPosition {
    /**
     * The linear object whose coordinates this location uses.
     */
    LinearObject getLinearObject();
}
