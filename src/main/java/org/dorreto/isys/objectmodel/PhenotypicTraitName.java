package org.dorreto.isys.objectmodel;

/**
 * The name of a phenotypic trait.
 */
public interface PhenotypicTraitName extends Name {
    /**
     * The trait name string, alongside getName inherited from Name.
     */
    String getPhenotypicTraitName();
}
