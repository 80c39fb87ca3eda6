package org.dorreto.isys.system.web;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import org.dorreto.isys.ice.IwipeNotificationDialog;
import org.dorreto.isys.system.web.httpproxy.ProxyUrl;
import org.dorreto.isys.util.IsysOptionPane;

/**
 * One browser session through the web proxy; its id appears in the proxy URLs as
 * isysid&lt;id&gt;.
 */
public class WebSession {
    private final int sessionId;
    private final String url;
    private WebClient client;

    public WebSession(int sessionId, String url) {
	this.sessionId = sessionId;
	this.url = url;
    }

    public int getSessionId() {
	return sessionId;
    }

    /**
     * Also points the client back at this session, so the client must not be null.
     */
    public void setClient(WebClient client) {
	this.client = client;
	client.setSession(this);
    }

    /**
     * The web client that handles the given url in this session.
     */
    public WebClient getClient(String url) {
	return client;
    }

    /**
     * Opens the browser on the session's start url through the proxy, after the web
     * integration notice unless the user has turned it off.
     */
    public void launch() {
	Runnable open = new Runnable() {
		public void run() {
		    try {
			openBrowser(ProxyUrl.toString(url, String.valueOf(sessionId)));
		    } catch (IOException e) {
			IsysOptionPane.notify("The browser program could not be loaded: " + e.getMessage(),
					      JOptionPane.ERROR_MESSAGE);
		    }
		}
	    };
	// With display turned off the browser opens at once; otherwise the opener is handed to the
	// dialog.
	IwipeNotificationDialog dlg = new IwipeNotificationDialog();
	if (dlg.disableDisplay())
	    open.run();
	else
	    dlg.show(open);
    }

    /**
     * Runs the browser command of the settings, with its arguments, on the url.
     */
    public static void openBrowser(String url) throws IOException {
	IwipeProperties props = Iwipe.getProperties();
	List cmd = new ArrayList();
	cmd.add(props.getBrowserCommand());
	// Arguments are split on whitespace only, so a quoted argument containing spaces becomes
	// several separate tokens.
	StringTokenizer st = new StringTokenizer(props.getBrowserArguments());
	while (st.hasMoreTokens())
	    cmd.add(st.nextToken());
	// The url is always the last argument, after the configured ones.
	cmd.add(url);
	Iwipe.debug.log("opening browser: " + cmd, 1);
	// The browser is started and not waited for; it shares this process's console streams.
	new ProcessBuilder(cmd).inheritIO().start();
    }
}
