/*
 * A name value whose linkage-group accessor returns the same string as the inherited getName.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.LinkageGroupName;

public class LinkageGroupNameImpl extends NameImpl implements LinkageGroupName {
  public LinkageGroupNameImpl(String name) {
    super(name);
  }

  public String getLinkageGroupName(){
    return getName();
  }
}
