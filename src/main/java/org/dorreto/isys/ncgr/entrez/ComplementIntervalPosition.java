/*
 * An interval position that differs from IntervalPosition only by the ComplementStrandPosition
 * marker, used for complement features.
 */
package org.dorreto.isys.ncgr.entrez;

import org.dorreto.isys.objectmodel.ComplementStrandPosition;
import org.dorreto.isys.objectmodel.LinearObject;

public class ComplementIntervalPosition extends IntervalPosition
    implements ComplementStrandPosition {
    public ComplementIntervalPosition(LinearObject lo, Number start, Number end) {
        super(lo, start, end);
    }
}
