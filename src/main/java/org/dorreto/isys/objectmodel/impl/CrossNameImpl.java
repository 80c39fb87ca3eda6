/*
 * A name value whose cross-name accessor returns the same string as the inherited getName.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.CrossName;

public class CrossNameImpl extends NameImpl implements CrossName {
  public CrossNameImpl(String name) {
    super(name);
  }

  public String getCrossName(){
    return getName();
  }
}
