package org.dorreto.isys.system.web;

import java.util.Observer;

import org.dorreto.isys.system.web.httpproxy.IsysHttpProxy;
import org.dorreto.isys.system.web.httpproxy.StoppableServer;
import org.dorreto.util.Debug;

/**
 * ISYS Web Integration: holds the web settings and starts and restarts the local web proxy.
 */
public class Iwipe {
    public static Debug debug = new Debug("iwipe");
    public static Debug htmlDebug = new Debug("html");
    public static Debug httpDebug = new Debug("http");

    private static IwipeProperties properties;
    /**
     * Kept so that restart() tells the same observer as the last start().
     */
    private static Observer observer;

    public static synchronized IwipeProperties getProperties() {
	if (properties == null)
	    properties = new IwipeProperties();
	return properties;
    }

    /**
     * Starts the web proxy on the port of the settings; the observer is told when it runs.
     */
    public static void start(Observer o) throws Exception {
	observer = o;
	IsysHttpProxy.startServer();
	// The observer may be null, in which case no one is told.
	if (observer != null)
	    observer.update(null, "started");
    }

    /**
     * Stops the active web proxy and starts it again on the port now set.
     */
    public static void restart() {
	try {
	    StoppableServer server = StoppableServer.getActiveServer();
	    // With no server running, restart only starts one.
	    if (server != null)
		server.stopServer();
	    start(observer);
	} catch (Exception e) {
	    // Failures are only logged, so restart itself never throws.
	    debug.log("cannot restart the web proxy: " + e, 0);
	}
    }
}
