package org.dorreto.isys.ncgr;

import java.net.MalformedURLException;
import java.net.URL;

import org.dorreto.isys.ice.IceMain;
import org.dorreto.isys.system.ServiceProvider;

public abstract class NcgrServiceProvider implements ServiceProvider {
	private final String displayName;
	private final String description;
	
	public NcgrServiceProvider(String displayName, String description) {
		this.displayName = displayName;
		this.description = description;
	}
	
	public abstract Class[] getServicesProvided();
	
	public Class[] getProvidedStaticServices() {
		return getServicesProvided();
	}
	
	public abstract Class[] getServicesRequired();
	
	public Class[] getRequiredStaticServices() {
		return getServicesRequired();
	}
	
	/**
	 * No optional static services are declared, and callers get null rather than an empty array.
	 */
	public Class[] getOptionalStaticServices() {
		return null;
	}
	
	public String getDisplayName() { return displayName; }

	public String getDescription() { return description; }

	public String getDeveloper() { return "Acme Labs Team"; }

	public String getVersion() { return "1.3"; }

	/**
	 * Builds the URL from the project URL string on every call; a malformed string yields null
	 * instead of an exception.
	 */
	public URL getURL() {
		try {
			return new URL(IceMain.getProjectUrl());
		} catch (MalformedURLException e) {
			return null;
		}
	}
	
	public String getCopyright() { return "(c) 2000-2002 Acme Labs"; }
	
}
