package org.dorreto.isys.objectmodel;

/**
 * A Gene Ontology accession.
 */
public interface GoAccession extends Identifier {
    /**
     * The accession string, alongside getIdentifier inherited from Identifier.
     */
    String getGoAccession();
}
