/*
 * Wraps one name string and returns it unchanged from getSpName and from getIdentifier, so the
 * name serves as the identifier.
 */
package org.dorreto.isys.ncgr.simsearch;

import org.dorreto.isys.objectmodel.SpName;

public class SpNameImpl implements SpName {
    private String spName;
    public SpNameImpl(String spName)
    { this.spName=spName; }
    public String getSpName() { return spName; }
    public String getIdentifier() { return spName; }
}
