/*
 * Holds a description string set at construction and returns it as given, null included.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.Description;

public class DescriptionImpl implements Description {
  String description;

  public DescriptionImpl(String description) {
    this.description = description;
  }

  public String getDescription(){
    return description;
  }
}
