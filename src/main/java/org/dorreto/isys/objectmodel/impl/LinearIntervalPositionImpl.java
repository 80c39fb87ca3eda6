/*
 * An interval from start to end on a linear object, printed as start..end and ordered by its start
 * alone.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.LinearIntervalPosition;
import org.dorreto.isys.objectmodel.LinearObject;

public class LinearIntervalPositionImpl implements LinearIntervalPosition, Comparable {
  LinearObject map;
  Number start;
  Number end;

  public LinearIntervalPositionImpl(LinearObject map, Number start, Number end) {
    this.map = map;
    this.start = start;
    this.end = end;
  }

  public LinearObject getLinearObject() {
    return map;
  }

  public Number getStart() {
    return start;
  }

  public Number getEnd() {
    return end;
  }

  public String toString() {
    return start.toString() + ".." + end.toString();
  }

  public int compareTo(Object o) {
    // Equal start objects short-circuit to 0; otherwise starts compare as doubles, so Integer 3
    // against Double 3.0 also gives 0, and the end never matters.
    if (start.equals(((LinearIntervalPosition)o).getStart()))
      return(0);
    double diff = start.doubleValue() - ((LinearIntervalPosition)o).getStart().doubleValue();
    if (diff > 0) return(1);
    if (diff < 0) return(-1);
    return(0);
  }
}
