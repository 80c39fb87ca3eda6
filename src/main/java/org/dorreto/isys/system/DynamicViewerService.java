package org.dorreto.isys.system;

/**
 * A service that views a given collection of data; offered by dynamic discovery.
 */
public interface DynamicViewerService extends Service {
    /**
     * Discovery calls this and setSyncPartner before execute(), so the viewer has its data and its
     * partner when it opens.
     */
    void setViewableData(IsysObjectCollection data);
    void setSyncPartner(Client partner);

    /**
     * Opens the viewer and returns it.
     */
    Client execute();
}
