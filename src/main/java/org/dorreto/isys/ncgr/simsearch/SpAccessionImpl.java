/*
 * Wraps one accession string and returns it unchanged from getSpAccession and from getIdentifier,
 * so the same value serves as the generic identifier.
 */
package org.dorreto.isys.ncgr.simsearch;

import org.dorreto.isys.objectmodel.SpAccession;

public class SpAccessionImpl implements SpAccession {
    private String accession;
    public SpAccessionImpl(String accession)
    { this.accession=accession; }
    public String getSpAccession() { return accession; }
    public String getIdentifier() { return accession; }
}
