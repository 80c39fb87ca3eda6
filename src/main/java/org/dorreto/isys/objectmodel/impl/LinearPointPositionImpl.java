/*
 * A single coordinate on a linear object, printed as that coordinate and ordered by its double
 * value.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.LinearObject;
import org.dorreto.isys.objectmodel.LinearPointPosition;

public class LinearPointPositionImpl implements LinearPointPosition, Comparable {
  LinearObject map;
  Number coordinate;

  public LinearPointPositionImpl(LinearObject map, Number coordinate) {
    this.map = map;
    this.coordinate = coordinate;
  }

  public LinearObject getLinearObject() {
    return map;
  }

  public Number getCoordinate() {
    return coordinate;
  }

  public String toString() {
    return coordinate.toString();
  }

  public int compareTo(Object o) {
    // Comparing as doubles lets an Integer 4 and a Double 4.5 order correctly: the difference of
    // -0.5 gives -1.
    double diff = coordinate.doubleValue() - ((LinearPointPosition)o).getCoordinate().doubleValue();
    if (diff==0) return(0);
    return(diff > 0? 1: -1);
  }
}
