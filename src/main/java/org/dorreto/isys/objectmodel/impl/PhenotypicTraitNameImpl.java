/*
 * A name value whose phenotypic-trait accessor returns the same string that the inherited getName
 * returns.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.PhenotypicTraitName;

public class PhenotypicTraitNameImpl extends NameImpl implements PhenotypicTraitName {
  public PhenotypicTraitNameImpl(String name) {
    super(name);
  }

  public String getPhenotypicTraitName() {
    return getName();
  }
}
