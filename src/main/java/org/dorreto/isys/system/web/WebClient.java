package org.dorreto.isys.system.web;

import org.dorreto.isys.system.Client;

import sunlabs.brazil.server.Request;

/**
 * A per-site component that the web proxy consults for each page of its session.
 */
public interface WebClient extends Client {

    /**
     * The query to submit with the requested page, or null.
     */
    Query getQuery(Request request);

    /**
     * The site's own transformation of the page at url, or null.
     */
    IsysHtmlHandler getTransformation(String url);

    /**
     * Gives the client the session whose pages it will be asked about.
     */
    void setSession(WebSession session);
}
