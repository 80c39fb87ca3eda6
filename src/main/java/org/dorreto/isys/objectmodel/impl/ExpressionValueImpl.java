/*
 * Parses expression text to a double once when built, so text that is not a number throws at
 * construction.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.ExpressionValue;

public class ExpressionValueImpl implements ExpressionValue {
  double val;

  public ExpressionValueImpl(String val) {
    this.val = Double.parseDouble(val);
  }

  public double getExpressionValue(){
    return val;
  }
}
