package org.dorreto.isys.system.web;

/**
 * Brokers the web service providers and the web sessions.
 */
public interface WebServiceBroker {
    /**
     * Null when no provider claims the url; a WebClientConflictException when more than one does.
     */
    WebClient getWebClient(String url) throws WebClientConflictException;
    WebSession createSession(String url);
}
