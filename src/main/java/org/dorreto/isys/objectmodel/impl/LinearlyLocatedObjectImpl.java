/*
 * Ties a located object to its position on a linear object and prints as that object; the
 * one-argument constructor makes the instance locate itself.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.LinearObjectPosition;
import org.dorreto.isys.objectmodel.LinearlyLocatedObject;

public class LinearlyLocatedObjectImpl implements LinearlyLocatedObject {
  Object locatedObject;
  LinearObjectPosition position;

  public LinearlyLocatedObjectImpl(LinearObjectPosition position) {
    this.position = position;
    // With no separate object given, the instance stands for itself, which toString must guard
    // against.
    this.locatedObject = this;
  }

  public LinearlyLocatedObjectImpl(LinearObjectPosition position, Object locatedObject) {
    this.position = position;
    this.locatedObject = locatedObject;
  }

  public Object getLocatedObject(){
    return locatedObject;
  }

  public LinearObjectPosition getPositionOnLinearObject(){
    return position;
  }

  public String toString(){
    // an object located as itself would otherwise recurse forever
    if (locatedObject == this) return super.toString();
    return locatedObject.toString();
  }
}
