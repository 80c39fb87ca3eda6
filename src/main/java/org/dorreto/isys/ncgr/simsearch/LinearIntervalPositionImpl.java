/*
 * Holds an interval on a LinearObject as start and end Numbers, returned exactly as the
 * constructor received them, with no check of their order or range. toString joins them with a
 * dash, so a start of 10 and an end of 250 print as "10-250". The fields are package-private, so
 * code in this package can change them after construction.
 */
package org.dorreto.isys.ncgr.simsearch;

import org.dorreto.isys.objectmodel.LinearIntervalPosition;
import org.dorreto.isys.objectmodel.LinearObject;

//////////////////////////////////////////////////////////////////////////////
/**
 * <p>
 * Implementation of Linear Intervals with Positions
 * </p>
 *
 */
class LinearIntervalPositionImpl implements LinearIntervalPosition {

    // variables -----------------------------------------------------------
    LinearObject   linearObj;
    Number start;
    Number end;

    //Constructors -----------------------------------------------------

    LinearIntervalPositionImpl(LinearObject linearObject,
                               Number start, Number end) {
        this.linearObj   = linearObject;
        this.start   = start;
        this.end     = end;
    }

    //public methods ----------------------------------------------------
    public LinearObject getLinearObject() {
        return linearObj;
    }

    public Number getStart() { return start; }

    public Number getEnd() { return end; }

    public String toString() {
        return getStart() + "-" + getEnd();
    }
}
