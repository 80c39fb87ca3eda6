package org.dorreto.isys.system;

/**
 * A plug-in component: it provides static services and discovers the services that fit a
 * given collection of data.
 */
public interface ServiceProvider {
    String getDisplayName();

    /**
     * The provider's implementation of the given service interface, or null.
     */
    Service getService(Class serviceClass);

    /**
     * The viewers that can show the given data, or null.
     */
    DynamicViewerService[] discoverEligibleViewerServices(IsysObjectCollection ioc);

    /**
     * The services that make more data from the given data, or null.
     */
    DynamicDataService[] discoverEligibleDataServices(IsysObjectCollection ioc);
}
