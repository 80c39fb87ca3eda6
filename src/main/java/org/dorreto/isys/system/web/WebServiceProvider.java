package org.dorreto.isys.system.web;

import org.dorreto.isys.system.ServiceProvider;

/**
 * A service provider that claims urls and supplies the web client that handles them.
 */
public interface WebServiceProvider extends ServiceProvider {

    /**
     * A new client for the url, or null if the url is not this provider's.
     */
    WebClient getWebClient(String url);

    /**
     * The class of the client for the url, or null if the url is not this provider's.
     */
    Class getWebClientClass(String url);
}
