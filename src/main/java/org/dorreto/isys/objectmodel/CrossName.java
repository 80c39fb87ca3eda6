package org.dorreto.isys.objectmodel;

/**
 * The name of a cross.
 */
public interface CrossName extends Name {
    /**
     * The cross name string, alongside getName inherited from Name.
     */
    String getCrossName();
}
