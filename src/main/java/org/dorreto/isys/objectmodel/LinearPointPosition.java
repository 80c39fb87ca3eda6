package org.dorreto.isys.objectmodel;

/**
 * A single coordinate on a linear object.
 */
public interface LinearPointPosition extends LinearObjectPosition {
    /**
     * Number, so the coordinate may be integral or fractional.
     */
    Number getCoordinate();
}
