package org.dorreto.isys.objectmodel;

/**
 * The name of an experimental factor.
 */
public interface ExperimentalFactorName extends Name {
    /**
     * The factor name string, alongside getName inherited from Name.
     */
    String getExperimentalFactorName();
}
