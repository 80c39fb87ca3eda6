/*
 * Pairs a complex dimension with an untyped coordinate value, both fixed at construction and
 * returned unchanged by the two getters; neither argument is checked for null.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.ComplexDimension;
import org.dorreto.isys.objectmodel.ComplexDimensionCoordinate;

public class ComplexDimensionCoordinateImpl implements ComplexDimensionCoordinate {
  private ComplexDimension dim;
  private Object val;

  public ComplexDimensionCoordinateImpl(ComplexDimension dim, Object val) {
    this.dim = dim;
    this.val = val;
  }

  public ComplexDimension getComplexDimension() {
    return dim;
  }

  public Object getComplexCoordinateValue() {
    return val;
  }
}
