/*
 * Wraps one description string given at construction and returns it unchanged from getDescription.
 */
package org.dorreto.isys.ncgr.simsearch;

import org.dorreto.isys.objectmodel.Description;

public class DescriptionImpl implements Description {
  private String str;

  public DescriptionImpl(String description) {
    str = description;
  }

  /** Returns the description of the thing */
  public String getDescription() {
    return str;
  }
}
