package org.dorreto.isys.system.web;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.dorreto.isys.system.NoSuchServiceProviderException;
import org.dorreto.isys.system.ServiceProviderAlreadyRegisteredException;

/**
 * Single process-wide registry of web service providers and active sessions. The provider set and
 * the session list are each guarded by their own monitor, and session-id assignment is guarded by
 * the manager itself.
 */
public class WebSessionManager implements WebServiceBroker {

    // singleton
    private static WebSessionManager instance;

    // default web client, used when need one but none other available
    private static WebClient defaultWebClient;

    // list of active WebSession objects; access synchronized on this obj
    private List webSessions = new LinkedList();

    // set of WebServiceProvider objects; access synchronized on this obj
    private Set svcProviders = new HashSet();
    
    ////////////////////////////////////////////////////////////

    private WebSessionManager() {

	// The static default client is replaced on every construction, but getInstance only constructs
	// once.
	defaultWebClient = new DefaultWebClient();

    }

    ////////////////////////////////////////////////////////////
    ///////////                                  ///////////////
    /////////// WebServiceBroker interface stuff ///////////////
    ///////////                                  ///////////////
    ////////////////////////////////////////////////////////////

    // access to the singleton instance
    public static synchronized WebSessionManager getInstance() {
	// Synchronized, so two threads calling this first share one instance.
	if ( instance == null )
	    instance = new WebSessionManager();
	return instance;
    }	

    public void registerServiceProvider( WebServiceProvider wsp )
	throws ServiceProviderAlreadyRegisteredException {

	synchronized( svcProviders ) {
	    Iterator it = svcProviders.iterator();
	    while ( it.hasNext() ) {
		WebServiceProvider tmpSp = (WebServiceProvider) it.next();
		// A provider counts as a duplicate when its class hash equals that of one already
		// registered, so two instances of the same class cannot both be registered.
		if ( tmpSp.getClass().hashCode() == wsp.getClass().hashCode() )
		    throw new ServiceProviderAlreadyRegisteredException();
	    }

	    svcProviders.add( wsp );
	    Iwipe.debug.log( "registered web service provider " +
			     wsp.getDisplayName(), 1 );
	}
	DEBUG_displayServiceProviders( "registerServiceProviders()" );
    }

    public void unregisterServiceProvider( WebServiceProvider wsp )
	throws NoSuchServiceProviderException {

	synchronized( svcProviders ) {
	    if ( ! svcProviders.contains( wsp ) )
		throw new NoSuchServiceProviderException();

	    svcProviders.remove( wsp );
	}

	DEBUG_displayServiceProviders( "unregisterServiceProvider()" );
    }

    public WebClient getWebClient( String url )
	throws WebClientConflictException {

	// get suitable WebClient object; only one is allowed -- throw
	// an exception if there's a conflict

	WebClient client = null;
	synchronized( svcProviders ) {
	    Iterator it = svcProviders.iterator();
	    while ( it.hasNext() ) {
		WebServiceProvider sp = (WebServiceProvider) it.next();
		WebClient tmpClient = sp.getWebClient( url );
		if ( tmpClient != null ) {
		    // A second provider that also claims the url is a conflict, so the result is non-null
		    // only when exactly one provider answers. Null means no provider claims it.
		    if ( client != null )
			throw new WebClientConflictException( url );
		    else
			client = tmpClient;
		}
	    }
	}
	return client;
    }

    // mirrors the above version of the method
    public Class getWebClientClass( String url )
	throws WebClientConflictException {

	Class clientClass = null;
	synchronized( svcProviders ) {
	    Iterator it = svcProviders.iterator();
	    while ( it.hasNext() ) {
		WebServiceProvider sp = (WebServiceProvider) it.next();
		Class tmpClientClass = sp.getWebClientClass( url );
		if ( tmpClientClass != null ) {
		    if ( clientClass != null )
			throw new WebClientConflictException( url );
		    else
			clientClass = tmpClientClass;
		}
	    }
	}
	return clientClass;
    }

    // source of the ids of new WebSession objects; id assignment is
    // guarded by synchronized( this )
    private static final SecureRandom sessionIdRandom = new SecureRandom();

    // creates new session
    public WebSession createSession( String url ) {

	// use web client specified by url; if none available, use the
	// default
	WebClient client = null;
	try {
	    client = getWebClient( url );
	} catch ( WebClientConflictException e ) {
	    // A conflict is not passed on. It falls through with client still null, so the default
	    // client is used below.
	    Iwipe.debug.log( "web client conflict for url " + url +
			     "; using default web client",
			     0 );
	    e.printStackTrace();
	}
	
	if ( client == null )
	    client = defaultWebClient;

	return createSession( url, client ); 
    }

    public WebSession createSession( String url, WebClient client ) {
	// Picking the id and adding the session happen under one lock so that no other id-picking path
	// can take the same id in between.
	synchronized( this ) {
	    int sessionId = newSessionId();
	    return createSession( url, client, sessionId ); 
	}
    }

    // picks an unpredictable, non-negative session id not yet in use
    private int newSessionId() {
	int sessionId;
	do {
	    // Always in the range 0 to MAX_VALUE-1, so an id is never negative. The loop repeats until
	    // the id is not held by any live session.
	    sessionId = sessionIdRandom.nextInt( Integer.MAX_VALUE );
	} while ( lookupSession( sessionId ) != null );
	return sessionId;
    }

    // creates new session with specified session id
    public WebSession createSession( String url, int sessionId )
	throws InvalidSessionException {

	// use web client specified by url; if none available, use the
	// default
	WebClient client = null;
	try {
	    client = getWebClient( url );
	} catch ( WebClientConflictException e ) {
	    Iwipe.debug.log( "web client conflict for url " + url +
			     "; using default web client",
			     0 );
	    e.printStackTrace();
	}
	
	if ( client == null )
	    client = defaultWebClient;

	synchronized( this ) {
	    // This duplicate check shares the manager lock with newSessionId, so a random id and a
	    // caller-chosen id cannot collide. The three-argument overload below does not check for
	    // duplicates at all.
	    if ( lookupSession( sessionId ) != null )
		throw new InvalidSessionException( "session id " + sessionId +
						   " is already in use" );

	    WebSession session = new WebSession( sessionId, url );
	    session.setClient( client );
	    synchronized( webSessions ) {
		webSessions.add( session );
	    }
	    return session;
	}
    }

    // creates new session with specified WebClient and session id
    public WebSession createSession( String url, WebClient client,
				     int sessionId ) {
	WebSession session = new WebSession( sessionId, url );
	session.setClient( client );
	synchronized( webSessions ) {
	    webSessions.add( session );
	}
	return session;
    }

    // true if the session id is well-formed and valid
    public boolean isValidSessionId( String sessionIdStr ) {

	if ( ! isSessionIdWellFormed( sessionIdStr ) )
	    return false;
	
	int sessionId = Integer.parseInt( sessionIdStr );
	if ( lookupSession( sessionId ) == null )
	    return false;

	return true;

    }

    // well-formed means: not null and can be converted to int
    public boolean isSessionIdWellFormed( String sessionIdStr ) {

	if ( sessionIdStr == null )
	    return false;

	try {
	    Integer.parseInt( sessionIdStr );
	} catch ( NumberFormatException e ) {
	    return false;
	}

	return true;

    }

    // returns the client of the session with the given id for url;
    // throws InvalidSessionException if no such session exists
    public WebClient getClient( int sessionId, String url )
	throws WebClientConflictException, InvalidSessionException {

	WebSession session = lookupSession( sessionId );
	if ( session == null )
	    throw new InvalidSessionException( "session " + sessionId + " does " +
					       " not exist" );
	return session.getClient( url );
    }

    public WebClient getClient( String sessionId, String url )
	throws WebClientConflictException, InvalidSessionException {

	// if the session id is not a well-formed integer, throw an
	// InvalidSessionException
	try {
	    // A non-numeric string becomes an InvalidSessionException, so a caller only has to handle
	    // that one exception type.
	    return getClient( Integer.parseInt( sessionId ), url );
	} catch ( NumberFormatException e ) {
	    throw new InvalidSessionException( sessionId +
					       " is not a valid " +
					       " session id (it is not " +
					       "well-formed)" );
	}
    }

    public void disposeSession( int sessionId ) {
    }

    // returns the session with the specified session id, or null if
    // no such session exists
    private WebSession lookupSession( int sessionId ) {

	// This is a linear scan, so each lookup, and each try in newSessionId, costs O(number of
	// sessions).
	synchronized( webSessions ) {
	    Iterator it = webSessions.iterator();
	    while ( it.hasNext() ) {
		WebSession s = (WebSession) it.next();
		if ( s.getSessionId() == sessionId )
		    return s;
	    }
	}
	return null;
    }
    
    private void DEBUG_displayServiceProviders( String methodName ) {
    }

}
