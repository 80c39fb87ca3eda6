package org.dorreto.isys.objectmodel;

/**
 * An NCBI reference sequence accession.
 */
public interface NcbiReferenceAccession extends Identifier {
    /**
     * The accession string, alongside getIdentifier inherited from Identifier.
     */
    String getNcbiReferenceAccession();
}
