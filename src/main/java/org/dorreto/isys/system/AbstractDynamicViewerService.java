package org.dorreto.isys.system;

import javax.swing.Icon;

/**
 * Base of the viewers found through dynamic discovery. The framework hands over the data to
 * view and the client to synchronize with before it calls execute().
 */
public abstract class AbstractDynamicViewerService implements DynamicViewerService {
    private final ServiceProvider serviceProvider;
    private final String displayName;
    private final String description;
    private IsysObjectCollection viewableData;
    private Client syncPartner;

    public AbstractDynamicViewerService(ServiceProvider sp, String displayName, String description) {
	this.serviceProvider = sp;
	this.displayName = displayName;
	this.description = description;
    }

    /**
     * Called after setViewableData and setSyncPartner; until those are called, both getters return
     * null.
     */
    public abstract Client execute();

    public IsysObjectCollection getViewableData() { return viewableData; }

    public void setViewableData(IsysObjectCollection data) { viewableData = data; }

    public Client getSyncPartner() { return syncPartner; }

    public void setSyncPartner(Client partner) { syncPartner = partner; }

    public ServiceProvider getServiceProvider() { return serviceProvider; }

    public String getDisplayName() { return displayName; }

    public String getDescription() { return description; }

    /**
     * No icons here; a subclass overrides these methods to supply them.
     */
    public Icon getSmallIcon() { return null; }

    public Icon getLargeIcon() { return null; }
}
