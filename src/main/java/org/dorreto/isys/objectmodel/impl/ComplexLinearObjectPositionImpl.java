/*
 * Collects linear-object positions in insertion order as one composite position; the first
 * component decides the linear object of the whole, and the text form joins the components' texts
 * inside parentheses.
 */
package org.dorreto.isys.objectmodel.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dorreto.isys.objectmodel.ComplexLinearObjectPosition;
import org.dorreto.isys.objectmodel.LinearObject;
import org.dorreto.isys.objectmodel.LinearObjectPosition;

public class ComplexLinearObjectPositionImpl implements ComplexLinearObjectPosition {
  private List components = new ArrayList();

  public LinearObject getLinearObject(){
    // An empty list has no linear object, so null comes back instead of get(0) failing.
    if(components.size()==0) return null;
    return ((LinearObjectPosition)components.get(0)).getLinearObject();
  }

  private static final LinearObjectPosition[] EMPTY_ARRAY = new LinearObjectPosition[0];

  public LinearObjectPosition[] getComponentPositions() {
    return (LinearObjectPosition[])components.toArray(EMPTY_ARRAY);
  }

  public void addComponentPosition(LinearObjectPosition component) {
    components.add(component);
  }

  public String toString(){
    StringBuffer sb = new StringBuffer();
    sb.append("(");
    Iterator itr = components.iterator();
    while(itr.hasNext()){
      sb.append(itr.next().toString());
      // Commas go only between items, so points 5 and 9 print as (5,9) and no components print as
      // ().
      if(itr.hasNext()) sb.append(",");
    }
    sb.append(")");
    return sb.toString();
  }
}
