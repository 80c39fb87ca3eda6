/*
 * Holds a linear object and a start and end pair exactly as given, with no ordering check. Through
 * setLinearObject the object can be swapped later without touching the coordinates. toString
 * prints them as start..end, for example 100..250.
 */
package org.dorreto.isys.ncgr.entrez;

import org.dorreto.isys.objectmodel.LinearIntervalPosition;
import org.dorreto.isys.objectmodel.LinearObject;

/**
 * Interval of a feature location, start..end, with start the smaller coordinate.
 */
public class IntervalPosition implements LinearIntervalPosition, LOPWithSettableLinearObject {
    LinearObject linearObj;
    Number start;
    Number end;

    public IntervalPosition(LinearObject lo, Number start, Number end) {
        linearObj = lo;
        this.start = start;
        this.end = end;
    }

    public void setLinearObject(LinearObject lo) { linearObj = lo; }

    public LinearObject getLinearObject() { return linearObj; }

    public Number getStart() { return start; }

    public Number getEnd() { return end; }

    public String toString() { return start + ".." + end; }
}
