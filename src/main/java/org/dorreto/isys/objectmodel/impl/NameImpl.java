/*
 * Holds one name string that the subclasses here expose through their own getters.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.Name;

public class NameImpl implements Name {
  String name;

  public NameImpl(String name) {
    this.name = name;
  }

  public String getName(){
    return name;
  }
}
