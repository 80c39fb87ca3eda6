package org.dorreto.isys.system.web;

/**
 * More than one web service provider claims the url.
 */
public class WebClientConflictException extends Exception {
    /**
     * Thrown when a second provider also answers for the url, so a url never silently resolves to
     * two clients.
     */
    public WebClientConflictException(String url) {
	super("more than one web client handles " + url);
    }
}
