/*
 * A name value whose experimental-factor accessor simply returns the string kept by the inherited
 * NameImpl.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.ExperimentalFactorName;

public class ExperimentalFactorNameImpl extends NameImpl implements ExperimentalFactorName {
  public ExperimentalFactorNameImpl(String name) {
    super(name);
  }

  public String getExperimentalFactorName() {
    return getName();
  }
}
