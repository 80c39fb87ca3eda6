package org.dorreto.isys.ncgr.simsearch;

import org.dorreto.isys.objectmodel.ComplementStrandPosition;
import org.dorreto.isys.objectmodel.LinearObject;

/**
 * Linear interval position that lies on the complement strand.
 */
class ComplementStrandLinearIntervalPositionImpl
    extends LinearIntervalPositionImpl
    implements ComplementStrandPosition {

  /**
   * Only marks the position as lying on the complement strand. Start and end pass through
   * unchanged.
   */
  ComplementStrandLinearIntervalPositionImpl(LinearObject lo, Number start, Number end) {
    super(lo, start, end);
  }

}
