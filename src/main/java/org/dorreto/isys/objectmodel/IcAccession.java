package org.dorreto.isys.objectmodel;

/**
 * A GenBank/EMBL/DDBJ accession.
 */
public interface IcAccession extends Identifier {
    /**
     * The accession string, alongside getIdentifier inherited from Identifier.
     */
    String getIcAccession();
}
