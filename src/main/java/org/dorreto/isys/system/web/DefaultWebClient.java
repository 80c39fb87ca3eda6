package org.dorreto.isys.system.web;

import sunlabs.brazil.server.Request;

/**
 * The client of pages that no web service provider claims: no query, no transformation.
 */
public class DefaultWebClient extends AbstractWebClient {
    public Query getQuery(Request request) {
	// Null here, so nothing is submitted for any page.
	return null;
    }
}
