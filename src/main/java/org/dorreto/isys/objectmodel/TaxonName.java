package org.dorreto.isys.objectmodel;

/**
 * The name of a taxon.
 */
public interface TaxonName extends Name {
    /**
     * The taxon name string, alongside getName inherited from Name.
     */
    String getTaxonName();
}
