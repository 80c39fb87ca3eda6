package org.dorreto.isys.objectmodel;

import java.util.Map;

/**
 * Values, such as LOD scores, keyed by position over an interval.
 */
public interface LinearObjectDistribution extends LinearlyLocatedObject {
    /**
     * Keys are positions and values the distribution values at them.
     */
    Map getDistributionValuesByPosition();
    Number getMinimumValueInRange();
    Number getMaximumValueInRange();
}
