/*
 * Provider for the web-search viewer. It offers one viewer service when a collection holds text
 * attributes, and it maps any URL containing the site address to GoogleClient. The remaining
 * discovery and service queries answer null, so it contributes no entry points, data services or
 * static services.
 */
package org.dorreto.isys.ncgr.google;

import org.dorreto.isys.ncgr.NcgrServiceProvider;
import org.dorreto.isys.objectmodel.Text;
import org.dorreto.isys.system.DynamicDataService;
import org.dorreto.isys.system.DynamicViewerService;
import org.dorreto.isys.system.EntryPointService;
import org.dorreto.isys.system.IsysObjectCollection;
import org.dorreto.isys.system.Service;
import org.dorreto.isys.system.web.WebClient;
import org.dorreto.isys.system.web.WebServiceProvider;
import org.dorreto.util.Debug;

public class GoogleServiceProvider extends NcgrServiceProvider implements WebServiceProvider {
	public static final String SVC_NAME = "Google";
	public static final String SVC_DESC = "Generic web search engine";
    public static final String URL = "http://www.google.com";
    public static final String ICON_FILE_SMALL = "Components/google/images/google16.gif";
    public static final String ICON_FILE_LARGE = "Components/google/images/google32.gif";

	private Debug debug = new Debug("google");

	public GoogleServiceProvider() {
		super(SVC_NAME, SVC_DESC);
	}

	public WebClient getWebClient(String url) {
		debug.log("examining url", 2);
		// This is a substring match, so a URL carrying a path or query after the site address also
		// selects this client; a null url throws a NullPointerException.
		if (url.indexOf(URL) != -1) {
			WebClient client = new GoogleClient();
			debug.log("returning new GoogleClient", 2);
			return client;
		}
		else return null;
	}

	/**
	 * Applies the same substring test as getWebClient but returns the class and creates no
	 * instance.
	 */
	public Class getWebClientClass(String url) {
		debug.log("examining url", 2);
		if (url.indexOf(URL) != -1) {
			debug.log("returning new GoogleClient class", 2);
			return GoogleClient.class;
		}
		else return null;
	}

	public EntryPointService[] getEntryPointServices() {
		return null;
	}

	public DynamicViewerService[] discoverEligibleViewerServices(IsysObjectCollection ioc) {
		// Eligible only when the collection has at least one Text attribute, the same data
		// GoogleClient.setData reads. Each call builds a fresh client for the returned service;
		// otherwise the result is null, not an empty array.
		if (ioc.getAttributeInstances(Text.class).size() > 0) {
			GoogleClient client = new GoogleClient();
			DynamicViewerService svc = new GoogleViewerService(this, client);
			return new DynamicViewerService[] { svc };
		}
		else return null;
	}

	public DynamicDataService[] discoverEligibleDataServices(IsysObjectCollection ioc) {
		return null;
	}

	public Service getService(Class serviceClass) {
		return null;
	}

	/**
	 * The base class passes this null on unchanged from getProvidedStaticServices, and the same
	 * holds for getServicesRequired below.
	 */
	public Class[] getServicesProvided() {
		return null;
	}

	public Class[] getServicesRequired() {
		return null;
	}
}
