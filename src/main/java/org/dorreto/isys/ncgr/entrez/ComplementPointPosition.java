/*
 * A point position marked as lying on the complement strand through ComplementStrandPosition
 * alone.
 */
package org.dorreto.isys.ncgr.entrez;

import org.dorreto.isys.objectmodel.ComplementStrandPosition;
import org.dorreto.isys.objectmodel.LinearObject;

public class ComplementPointPosition extends PointPosition
    implements ComplementStrandPosition {
    public ComplementPointPosition(LinearObject lo, Number coord) {
        super(lo, coord);
    }
}
