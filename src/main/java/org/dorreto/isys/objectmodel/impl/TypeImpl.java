/*
 * Holds one type string, set at construction and returned unchanged.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.Type;

public class TypeImpl implements Type {
  String type;

  public TypeImpl(String type) {
    this.type = type;
  }

  public String getType(){
    return type;
  }
}
