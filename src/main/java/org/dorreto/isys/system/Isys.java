package org.dorreto.isys.system;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.dorreto.isys.system.event.IsysEvent;
import org.dorreto.isys.system.event.IsysEventListener;
import org.dorreto.isys.system.web.WebServiceProvider;
import org.dorreto.isys.system.web.WebSessionManager;
import org.dorreto.util.Debug;
import org.dorreto.util.MultiHashMap;
import org.dorreto.util.MultiMap;

/**
 * The ISYS runtime: the registry of service providers, the event system that links
 * synchronized clients, and dynamic discovery of the services that fit some data.
 * The providers are named by the "providers" entry of the PROVIDERS_FILE resource.
 */
public class Isys {
    public static final String PROVIDERS_FILE = "providers.properties";

    private static Isys instance;
    private static Debug debug = new Debug("isys");

    private final List providers = new ArrayList();
    // client -> its listeners, each an Object[] {event class, listener}
    private final MultiMap listeners = new MultiHashMap();
    // client -> the clients synchronized with it
    private final MultiMap partners = new MultiHashMap();
    // the clients that fire or hear the events being dispatched on this thread
    private final ThreadLocal dispatching = ThreadLocal.withInitial(HashSet::new);

    private Isys() {
    }

    public static synchronized Isys getInstance() {
	if (instance == null) {
	    instance = new Isys();
	    // Runs under the class lock, so other threads wait in getInstance until every provider is
	    // registered.
	    instance.registerProviders();
	}
	return instance;
    }

    // registers the providers named in the settings file
    private void registerProviders() {
	Properties settings = new Properties();
	try {
	    InputStream in = Isys.class.getResourceAsStream(PROVIDERS_FILE);
	    settings.load(in);
	    in.close();
	} catch (IOException e) {
	    e.printStackTrace();
	}
	// Names are split on commas and spaces, so "a.B, c.D" gives two providers; with no entry, none
	// are registered.
	StringTokenizer st = new StringTokenizer(settings.getProperty("providers", ""), ", ");
	while (st.hasMoreTokens()) {
	    String name = st.nextToken();
	    try {
		registerServiceProvider((ServiceProvider) Class.forName(name).getDeclaredConstructor().newInstance());
	    } catch (Exception e) {
		debug.log("cannot register service provider " + name + ": " + e, 0);
	    }
	}
    }

    public void registerServiceProvider(ServiceProvider sp) throws ServiceProviderAlreadyRegisteredException {
	synchronized (providers) {
	    // Web providers also go to the web session manager, inside the same lock as the list.
	    if (sp instanceof WebServiceProvider)
		WebSessionManager.getInstance().registerServiceProvider((WebServiceProvider) sp);
	    providers.add(sp);
	}
	debug.log("registered service provider " + sp.getDisplayName(), 1);
    }

    public ServiceProvider[] getServiceProviders() {
	synchronized (providers) {
	    // Returns a snapshot, so callers can walk it while providers are being added.
	    return (ServiceProvider[]) providers.toArray(new ServiceProvider[0]);
	}
    }

    /**
     * Returns the first provider's implementation of the given service interface, or null.
     */
    public Service getService(Class serviceClass) {
	ServiceProvider[] sps = getServiceProviders();
	// Providers are asked in registration order, and the first non-null answer wins.
	for (int i = 0; i < sps.length; i++) {
	    Service svc = sps[i].getService(serviceClass);
	    if (svc != null)
		return svc;
	}
	return null;
    }

    /**
     * Asks every provider for the viewers of the given data; each one gets the data and the
     * client to synchronize with.
     */
    public DynamicViewerService[] discoverViewerServices(IsysObjectCollection data, Client partner) {
	List res = new ArrayList();
	ServiceProvider[] sps = getServiceProviders();
	for (int i = 0; i < sps.length; i++) {
	    DynamicViewerService[] svcs = sps[i].discoverEligibleViewerServices(data);
	    // A provider may answer null, which adds no viewers.
	    for (int j = 0; svcs != null && j < svcs.length; j++) {
		svcs[j].setViewableData(data);
		svcs[j].setSyncPartner(partner);
		res.add(svcs[j]);
	    }
	}
	return (DynamicViewerService[]) res.toArray(new DynamicViewerService[0]);
    }

    // ---- events ----

    public void addEventListener(Class eventClass, IsysEventListener listener, Client owner) {
	synchronized (listeners) {
	    listeners.put(owner, new Object[] {eventClass, listener});
	}
    }

    /**
     * Links two clients, so that each hears the events the other fires.
     */
    public void synchronizeClients(Client a, Client b) {
	synchronized (partners) {
	    // Stored in both directions, so each client finds the other.
	    partners.put(a, b);
	    partners.put(b, a);
	}
    }

    public boolean isClientSynchronized(Client c) {
	synchronized (partners) {
	    return partners.getAll(c) != null;
	}
    }

    /**
     * Delivers the event to the listeners of the clients synchronized with the source; the
     * source's own listeners do not hear it, nor do clients whose event dispatch is under way,
     * so a partner's answer does not come back to the source.
     */
    public void fireEvent(IsysEvent event, Client source) {
	// Kept per thread, so a listener that fires an event on the same thread sees which clients are
	// already in a dispatch.
	Set busy = (Set) dispatching.get();
	List targets = new ArrayList();
	Set clients;
	synchronized (partners) {
	    Collection syncs = partners.getAll(source);
	    if (syncs == null)
		return;
	    clients = new HashSet(syncs);
	    // Drops the source in case it was synchronized with itself.
	    clients.remove(source);
	    // Skipping busy clients stops echo loops: A fires to B, B's listener fires back, and A is
	    // skipped.
	    clients.removeAll(busy);
	    // The lock order is partners, then listeners; any other method that takes both must keep
	    // that order.
	    synchronized (listeners) {
		for (Iterator it = clients.iterator(); it.hasNext();) {
		    Collection ls = listeners.getAll(it.next());
		    if (ls != null)
			targets.addAll(ls);
		}
	    }
	}
	// The source may already be busy from an outer dispatch, so it is removed afterwards only if
	// this call added it.
	boolean sourceAdded = busy.add(source);
	busy.addAll(clients);
	// Handlers run outside both locks, so a listener can fire events or add listeners without
	// blocking on them.
	try {
	    for (Iterator it = targets.iterator(); it.hasNext();) {
		Object[] l = (Object[]) it.next();
		// Only listeners registered for the event's class, or a supertype of it, get the event.
		if (((Class) l[0]).isInstance(event))
		    ((IsysEventListener) l[1]).handleEvent(event);
	    }
	} finally {
	    // clients holds no client that was busy before this call, so removing them leaves the
	    // outer dispatch's entries intact.
	    busy.removeAll(clients);
	    if (sourceAdded)
		busy.remove(source);
	}
    }
}
