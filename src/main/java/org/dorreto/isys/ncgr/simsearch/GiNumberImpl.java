/*
 * Holds one GI number string and returns it both as the GI number and as the identifier.
 */
package org.dorreto.isys.ncgr.simsearch;

import org.dorreto.isys.objectmodel.GiNumber;

public class GiNumberImpl implements GiNumber {
  private String str;

  public GiNumberImpl(String giNumber) {
    str = giNumber;
  }

  public String getGiNumber() {
    return str;
  }

  public String getIdentifier() {
    return str;
  }
}
