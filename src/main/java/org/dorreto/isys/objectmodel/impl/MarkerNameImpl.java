/*
 * A name value whose marker-name accessor returns the string held by NameImpl.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.MarkerName;

public class MarkerNameImpl extends NameImpl implements MarkerName {
  public MarkerNameImpl(String name) {
    super(name);
  }

  public String getMarkerName(){
    return getName();
  }
}
