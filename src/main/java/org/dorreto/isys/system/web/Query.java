package org.dorreto.isys.system.web;

import java.util.Iterator;

import org.dorreto.isys.system.web.html.HtmlForm;
import org.dorreto.isys.system.web.httpproxy.IsysHttpProxy;
import org.dorreto.isys.system.web.httpproxy.ProxyUrl;
import org.dorreto.util.MultiMap;

import sunlabs.brazil.server.Request;
import sunlabs.brazil.util.http.HttpUtil;

/**
 * A form submission for a remote page: the arguments and the form's action url.
 */
public class Query {
    private final int sessionId;
    private final MultiMap args;
    private final String actionUrl;
    private boolean autoSubmitted;

    public Query(int sessionId, MultiMap args, String actionUrl) {
	this.sessionId = sessionId;
	this.args = args;
	this.actionUrl = actionUrl;
    }

    /**
     * True if the arguments go straight to the action url instead of into the page's form.
     */
    public boolean shouldAutoSubmit(MultiMap defaultArgs) {
	// This class answers false, so submit() fills the form unless a subclass overrides this.
	return false;
    }

    public boolean wasAutoSubmitted() {
	return autoSubmitted;
    }

    /**
     * Either sends the arguments to the action url in the same session (the browser is
     * redirected there, and null is returned), or fills the page's form with them.
     */
    public byte[] submit(Request request, byte[] html, MultiMap defaultArgs, IsysHttpProxy proxy)
	throws java.io.IOException {
	if (shouldAutoSubmit(defaultArgs)) {
	    StringBuffer url = new StringBuffer(actionUrl);
	    // The first pair gets '?' and every later pair gets '&': a=1 and b=2 give action?a=1&b=2.
	    char sep = '?';
	    for (Iterator keys = args.keySet().iterator(); keys.hasNext();) {
		String key = (String) keys.next();
		// A key with several values repeats, as in k=1&k=2.
		for (Iterator values = args.getAll(key).iterator(); values.hasNext(); sep = '&')
		    url.append(sep).append(HttpUtil.urlEncode(key)).append('=')
			.append(HttpUtil.urlEncode((String) values.next()));
	    }
	    // Set before the redirect, so wasAutoSubmitted() reads true even if the redirect throws.
	    autoSubmitted = true;
	    // The target is wrapped as a proxy url carrying this session id, so the next request stays
	    // in the same session.
	    request.redirect(ProxyUrl.toString(url.toString(), String.valueOf(sessionId)), null);
	    return null;
	}
	return new HtmlForm(html, 0, false).setFormValues(args);
    }
}
