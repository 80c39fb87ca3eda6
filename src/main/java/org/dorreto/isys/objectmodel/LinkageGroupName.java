package org.dorreto.isys.objectmodel;

/**
 * The name of a linkage group.
 */
public interface LinkageGroupName extends Name {
    /**
     * The group name string, alongside getName inherited from Name.
     */
    String getLinkageGroupName();
}
