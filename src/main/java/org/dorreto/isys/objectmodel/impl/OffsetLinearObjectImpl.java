/*
 * A linear object that also records an offset number beside the length and units kept by
 * LinearObjectImpl.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.OffsetLinearObject;

public class OffsetLinearObjectImpl extends LinearObjectImpl implements OffsetLinearObject {
  Number offset;

  public OffsetLinearObjectImpl(Number length, String units, Number offset) {
    super(length, units);
    this.offset = offset;
  }

  public Number getOffset() {
    return offset;
  }
}
