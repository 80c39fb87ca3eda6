package org.dorreto.isys.ncgr.compmapviewer.cgiar_ext;

import java.util.Map;

import org.dorreto.isys.objectmodel.LinearObjectPosition;

/**
 * A distribution of values (LOD, % explained) over an interval of a map, with the minimum and
 * maximum of its values; the located object is its id.
 */
public class LinearObjectDistributionImpl extends org.dorreto.isys.objectmodel.impl.LinearObjectDistributionImpl {
    private final Number min;
    private final Number max;

    public LinearObjectDistributionImpl(LinearObjectPosition position, Map distMap, Number min, Number max,
                                        String id, String role) {
        // The id string is handed to the base class as the located object.
        super(position, distMap, id);
        this.min = min;
        this.max = max;
    }

    /**
     * min and max are returned as given to the constructor and are not checked against distMap.
     */
    public Number getMinimumValueInRange() { return min; }

    public Number getMaximumValueInRange() { return max; }
}
