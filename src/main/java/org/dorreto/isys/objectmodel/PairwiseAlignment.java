package org.dorreto.isys.objectmodel;

/**
 * An alignment: a position on one linear object and the matching position on the located object.
 */
public interface PairwiseAlignment extends LinearlyLocatedObject {
    /**
     * Counterpart of getPositionOnLinearObject, located on the located object instead.
     */
    LinearObjectPosition getPositionOnLocatedObject();
}
