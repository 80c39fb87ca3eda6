/*
 * Tests of WebSessionManager. Sessions should get distinct, non-negative ids and the client of the
 * provider that claims their URL, while malformed or reused ids are refused. A second provider of
 * the same class is refused, and a subclass that claims the same URL makes lookups of that URL
 * conflict until it is unregistered.
 */
package org.dorreto.isys.system.web;

import static org.junit.Assert.*;

import org.dorreto.isys.ncgr.google.GoogleClient;
import org.dorreto.isys.ncgr.google.GoogleServiceProvider;
import org.dorreto.isys.system.Isys;
import org.dorreto.isys.system.ServiceProviderAlreadyRegisteredException;
import org.junit.Test;

public class WebSessionManagerTest {
    private final WebSessionManager wsm = WebSessionManager.getInstance();

    static {
	Isys.getInstance(); // registers the Google provider with the manager
    }

    @Test
    public void sessionsGetTheClientOfTheProviderThatClaimsTheUrl() throws Exception {
	WebSession google = wsm.createSession("http://www.google.com/");
	WebSession other = wsm.createSession("http://www.isys-test.example/");
	assertTrue(google.getSessionId() >= 0);
	assertNotEquals(google.getSessionId(), other.getSessionId());
	// getClient is called with both the String form and the numeric form of an id. A URL that no
	// provider claims is expected to get a DefaultWebClient.
	assertTrue(wsm.getClient(String.valueOf(google.getSessionId()), null) instanceof GoogleClient);
	assertTrue(wsm.getClient(other.getSessionId(), null) instanceof DefaultWebClient);
	assertTrue(wsm.isValidSessionId(String.valueOf(other.getSessionId())));
    }

    @Test
    public void badSessionIdsAreRejected() throws Exception {
	assertFalse(wsm.isSessionIdWellFormed("abc"));
	assertFalse(wsm.isValidSessionId(null));
	try {
	    wsm.getClient("abc", null);
	    fail();
	} catch (InvalidSessionException expected) {
	}
	WebSession s = wsm.createSession("http://www.isys-test.example/");
	try {
	    // Creating a session with the id of a session that already exists throws
	    // InvalidSessionException.
	    wsm.createSession("http://www.isys-test.example/", s.getSessionId());
	    fail();
	} catch (InvalidSessionException expected) {
	}
    }

    @Test
    public void aSecondProviderOfTheSameClassOrOfTheSameUrlIsRefused() throws Exception {
	try {
	    wsm.registerServiceProvider(new GoogleServiceProvider());
	    fail();
	} catch (ServiceProviderAlreadyRegisteredException expected) {
	}
	// The anonymous subclass is a different class, so registering it is expected to succeed, yet
	// it inherits the claim on the Google URL.
	WebServiceProvider rival = new GoogleServiceProvider() {};
	wsm.registerServiceProvider(rival);
	try {
	    wsm.getWebClient("http://www.google.com/");
	    fail();
	} catch (WebClientConflictException expected) {
	} finally {
	    // Unregistering in finally keeps a failed assertion from leaving the rival registered for
	    // the lookup below.
	    wsm.unregisterServiceProvider(rival);
	}
	// once the rival is gone the url is the Google client's again
	assertTrue(wsm.getWebClient("http://www.google.com/") instanceof GoogleClient);
    }
}
