/*
 * An identifier whose accession getter returns the string stored by the inherited IdentifierImpl.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.IcAccession;

public class IcAccessionImpl extends IdentifierImpl implements IcAccession {
  public IcAccessionImpl(String id) {
    super(id);
  }

  public String getIcAccession(){
    return getIdentifier();
  }
}
