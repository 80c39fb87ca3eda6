/*
 * A linear object described only by a length and a units string, both stored at construction and
 * returned unchanged.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.LinearObject;

public class LinearObjectImpl implements LinearObject {
  Number length;
  String units;

  public LinearObjectImpl(Number length, String units){
    this.length = length;
    this.units = units;
  }

  public Number getLength(){
    return length;
  }

  public String getUnits(){
    return units;
  }
}
