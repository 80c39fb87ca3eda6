/*
 * A located object that also keeps the map passed to its constructor and returns that same map
 * from getDistributionValuesByPosition, while the position and located object go to the
 * superclass.
 */
package org.dorreto.isys.objectmodel.impl;

import java.util.Map;

import org.dorreto.isys.objectmodel.LinearObjectDistribution;
import org.dorreto.isys.objectmodel.LinearObjectPosition;

public class LinearObjectDistributionImpl extends LinearlyLocatedObjectImpl implements LinearObjectDistribution {
  Map distMap;

  public LinearObjectDistributionImpl(LinearObjectPosition position, Map distMap, Object locatedObject) {
    super(position, locatedObject);
    this.distMap = distMap;
  }

  public Map getDistributionValuesByPosition() {
    return distMap;
  }

  public Number getMinimumValueInRange() {
    return null;
  }

  public Number getMaximumValueInRange() {
    return null;
  }
}
