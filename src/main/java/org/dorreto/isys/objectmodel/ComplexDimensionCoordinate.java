package org.dorreto.isys.objectmodel;

import org.dorreto.isys.system.IsysAttribute;

/**
 * A value on one complex dimension.
 */
public interface ComplexDimensionCoordinate extends IsysAttribute {
    /**
     * The dimension this value lies on; value type is left to implementations.
     */
    ComplexDimension getComplexDimension();
    Object getComplexCoordinateValue();
}
