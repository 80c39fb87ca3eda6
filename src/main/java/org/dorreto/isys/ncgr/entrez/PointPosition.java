/*
 * A position at one coordinate on a linear object; like IntervalPosition, its object can be
 * replaced later through setLinearObject. toString gives the bare coordinate, for example 42, or
 * "null" when none was given.
 */
package org.dorreto.isys.ncgr.entrez;

import org.dorreto.isys.objectmodel.LinearObject;
import org.dorreto.isys.objectmodel.LinearPointPosition;

/**
 * Single-base feature location.
 */
public class PointPosition implements LinearPointPosition, LOPWithSettableLinearObject {
    LinearObject linearObj;
    Number coord;

    public PointPosition(LinearObject lo, Number coord) {
        linearObj = lo;
        this.coord = coord;
    }

    public void setLinearObject(LinearObject lo) { linearObj = lo; }

    public LinearObject getLinearObject() { return linearObj; }

    public Number getCoordinate() { return coord; }

    public String toString() { return String.valueOf(coord); }
}
