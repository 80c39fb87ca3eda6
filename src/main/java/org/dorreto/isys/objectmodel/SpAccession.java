package org.dorreto.isys.objectmodel;

/**
 * A Swiss-Prot accession.
 */
public interface SpAccession extends Identifier {
    /**
     * The accession string, alongside getIdentifier inherited from Identifier.
     */
    String getSpAccession();
}
