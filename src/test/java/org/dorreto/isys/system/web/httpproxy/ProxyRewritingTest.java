/*
 * Tests of the proxy's URL handling and page rewriting that need no network. IsysHttpProxy is set
 * up once from a bare Brazil Server with host localhost and port 3000, and the tests expect each
 * rewritten URL to begin with the prefix built from those two values. They cover parsing in
 * ProxyUrl, HTML transformation by one StandardHtmlHandler used from two threads, base tags, bad
 * URLs, and filling a form from a Query.
 */
package org.dorreto.isys.system.web.httpproxy;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.dorreto.isys.system.web.Query;
import org.dorreto.isys.system.web.WebSessionManager;
import org.dorreto.isys.system.web.html.StandardHtmlHandler;
import org.dorreto.util.MultiHashMap;
import org.dorreto.util.MultiMap;
import org.junit.BeforeClass;
import org.junit.Test;

import sunlabs.brazil.server.Server;

public class ProxyRewritingTest {

    @BeforeClass
    public static void setPrefix() {
	// The server is never started. It only carries the host and port properties that the expected
	// prefix is built from, and init gets an empty prefix.
	Server server = new Server();
	server.props = new Properties();
	server.props.setProperty("host", "localhost");
	server.props.setProperty("port", "3000");
	new IsysHttpProxy().init(server, "");
    }

    @Test
    public void proxyUrlsCarryTheRemoteUrlAndTheSession() throws Exception {
	// The session id is the digits after isysid, the remote URL is everything after the next
	// slash, and https makes isSecure true. toString puts the proxy prefix back in front.
	ProxyUrl p = new ProxyUrl("/isysid42/https://www.isys-test.example/a/b.html?x=1");
	assertEquals("42", p.getSessionId());
	assertEquals("https://www.isys-test.example/a/b.html?x=1", p.getRemoteUrl());
	assertEquals("www.isys-test.example", p.getHost());
	assertTrue(p.isSecure());
	assertEquals("http://localhost:3000/isysid42/https://www.isys-test.example/a/b.html?x=1", p.toString());

	// With no isysid part there is no session id, so getSessionId gives null.
	ProxyUrl noSession = new ProxyUrl("/http://www.isys-test.example/");
	assertNull(noSession.getSessionId());
	assertFalse(noSession.isSecure());
    }

    @Test
    public void pagesTransformedAtOnceKeepTheirOwnUrlsAndSessions() throws Exception {
	final StandardHtmlHandler handler = new StandardHtmlHandler(); // one for all requests, as the proxy has
	final List failures = new ArrayList();
	Thread[] threads = new Thread[2];
	for (int t = 0; t < threads.length; t++) {
	    final String host = "www.host" + t + ".example";
	    // Each thread has its own session and host, so pages mixed up between threads show the
	    // wrong id or host.
	    final String id = String.valueOf(WebSessionManager.getInstance().createSession("http://" + host + "/").getSessionId());
	    threads[t] = new Thread(() -> {
		// Runs up to 500 rounds per thread, and stops early once any failure is recorded.
		for (int i = 0; i < 500 && failures.isEmpty(); i++) {
		    try {
			ProxyUrl p = new ProxyUrl("/isysid" + id + "/http://" + host + "/a/p.html");
			// The relative link b.html must resolve against this thread's page URL under this
			// thread's session prefix, and the script variable must carry this thread's id.
			String page = new String(handler.transform("<html><head></head><body><a href=\"b.html\">b</a></body></html>".getBytes(),
								   p.getSessionId(), p.getRemoteUrl()));
			if (!host.equals(p.getHost()) || !page.contains("var isysSessionId = \"" + id + "\";")
			    || !page.contains("http://localhost:3000/isysid" + id + "/http://" + host + "/a/b.html"))
			    throw new AssertionError(page);
		    } catch (Throwable e) {
			failures.add(e);
		    }
		}
	    });
	    threads[t].start();
	}
	// join waits for both threads, so all their failures are in before the check.
	for (Thread t : threads)
	    t.join();
	assertTrue(failures.toString(), failures.isEmpty());
    }

    @Test
    public void aBaseTagWithMoreAttributesIsTheBaseOfThePage() throws Exception {
	int id = WebSessionManager.getInstance().createSession("http://www.isys-test.example/").getSessionId();
	// The base tag carries a target as well as an href. The output should keep a single base tag
	// and resolve maize.html against the base's docs/ folder, not against the index.html page URL.
	String page = new String(new StandardHtmlHandler().transform(("<html><head><base href=\"http://www.isys-test.example/docs/\" target=\"_top\"/>"
	    + "</head><body><a href=\"maize.html\">m</a></body></html>").getBytes(), String.valueOf(id), "http://www.isys-test.example/index.html"));
	assertEquals(page, page.indexOf("<base"), page.lastIndexOf("<base"));
	assertTrue(page, page.contains("href=\"http://localhost:3000/isysid" + id + "/http://www.isys-test.example/docs/maize.html\""));
    }

    @Test
    public void aUrlWithoutARemoteUrlIsBad() {
	try {
	    // With nothing after the slash there is no remote URL, and the constructor throws
	    // BadProxyUrlException.
	    new ProxyUrl("/");
	    fail();
	} catch (BadProxyUrlException expected) {
	}
    }

    @Test
    public void aQueryThatIsNotAutoSubmittedFillsThePageForm() throws Exception {
	// The MultiMap keeps both values of q in order. They fill the two q inputs in turn, and db
	// becomes the textarea's content.
	MultiMap args = new MultiHashMap();
	args.put("q", "maize");
	args.put("q", "rice");
	args.put("db", "nr");
	Query query = new Query(1, args, "http://www.isys-test.example/search");
	String html = "<html><body><form action=\"/search\"><input name=\"q\"><input name=\"q\">"
	    + "<textarea name=\"db\"></textarea></form></body></html>";
	String out = new String(query.submit(null, html.getBytes(), null, null));
	// This form is expected not to be auto-submitted, so submit returns the page with the form
	// filled in.
	assertFalse(query.wasAutoSubmitted());
	assertTrue(out, out.contains("<input name=\"q\" value=\"maize\"><input name=\"q\" value=\"rice\">"));
	assertTrue(out, out.endsWith("<textarea name=\"db\">nr</textarea></form></body></html>"));
    }
}
