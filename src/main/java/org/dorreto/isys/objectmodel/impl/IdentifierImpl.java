/*
 * Holds one identifier string returned as given; when built with no argument, the identifier stays
 * null.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.Identifier;

public class IdentifierImpl implements Identifier {
  String id;

  public IdentifierImpl(){
  }

  public IdentifierImpl(String id){
    this.id = id;
  }

  public String getIdentifier(){
    return id;
  }
}
