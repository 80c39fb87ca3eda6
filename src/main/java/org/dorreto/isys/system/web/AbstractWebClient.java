package org.dorreto.isys.system.web;

import org.dorreto.util.MultiHashMap;
import org.dorreto.util.MultiMap;

/**
 * Base of the site clients: holds the session and the form arguments to send.
 */
public abstract class AbstractWebClient implements WebClient {
    protected MultiMap queryArgs = new MultiHashMap();
    protected WebSession session;

    /**
     * No site transformation by default; a subclass overrides this for its own pages.
     */
    public IsysHtmlHandler getTransformation(String url) {
	return null;
    }

    public void setSession(WebSession session) {
	this.session = session;
    }
}
