package org.dorreto.isys.ncgr.simsearch;

import org.dorreto.isys.objectmodel.NcbiReferenceAccession;

/**
 * NCBI reference sequence accession; the accession also serves as the identifier.
 */
public class NcbiReferenceAccessionImpl implements NcbiReferenceAccession {
    private String accession;
    public NcbiReferenceAccessionImpl(String accession)
    { this.accession=accession; }
    public String getNcbiReferenceAccession() { return accession; }
    /**
     * Returns the same value as getNcbiReferenceAccession, null included.
     */
    public String getIdentifier() { return accession; }
}
