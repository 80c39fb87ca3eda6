/*
 * Holds a taxon name returned by both getTaxonName and getName, kept in its own field rather than
 * through NameImpl.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.TaxonName;

public class TaxonNameImpl implements TaxonName {
  String name;

  public TaxonNameImpl(String name) {
    this.name = name;
  }

  public String getTaxonName(){
    return name;
  }

  public String getName(){
    return name;
  }
}
