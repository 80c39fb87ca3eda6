package org.dorreto.isys.objectmodel;

/**
 * The name of a marker.
 */
public interface MarkerName extends Name {
    /**
     * The marker name string, alongside getName inherited from Name.
     */
    String getMarkerName();
}
