/*
 * Holds one accession string that both the generic identifier getter and the accession getter
 * return unchanged.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.GoAccession;

public class GoAccessionImpl implements GoAccession {
  String id;

  public GoAccessionImpl(String id) {
    this.id = id;
  }

  public String getIdentifier(){
    return id;
  }

  public String getGoAccession(){
    return id;
  }
}
