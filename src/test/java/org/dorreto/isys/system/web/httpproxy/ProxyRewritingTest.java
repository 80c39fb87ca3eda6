package org.dorreto.isys.system.web.httpproxy;

import static org.junit.Assert.*;

import java.util.Properties;

import org.dorreto.isys.system.web.Query;
import org.dorreto.util.MultiHashMap;
import org.dorreto.util.MultiMap;
import org.junit.BeforeClass;
import org.junit.Test;

import sunlabs.brazil.server.Server;

public class ProxyRewritingTest {

    @BeforeClass
    public static void setPrefix() {
	Server server = new Server();
	server.props = new Properties();
	server.props.setProperty("host", "localhost");
	server.props.setProperty("port", "3000");
	new IsysHttpProxy().init(server, "");
    }

    @Test
    public void proxyUrlsCarryTheRemoteUrlAndTheSession() throws Exception {
	ProxyUrl p = new ProxyUrl("/isysid42/https://www.isys-test.example/a/b.html?x=1");
	assertEquals("42", p.getSessionId());
	assertEquals("https://www.isys-test.example/a/b.html?x=1", p.getRemoteUrl());
	assertEquals("www.isys-test.example", p.getHost());
	assertTrue(p.isSecure());
	assertEquals("http://localhost:3000/isysid42/https://www.isys-test.example/a/b.html?x=1", p.toString());

	ProxyUrl noSession = new ProxyUrl("/http://www.isys-test.example/");
	assertNull(noSession.getSessionId());
	assertFalse(noSession.isSecure());
    }

    @Test
    public void aUrlWithoutARemoteUrlIsBad() {
	try {
	    new ProxyUrl("/");
	    fail();
	} catch (BadProxyUrlException expected) {
	}
    }

    @Test
    public void aQueryThatIsNotAutoSubmittedFillsThePageForm() throws Exception {
	MultiMap args = new MultiHashMap();
	args.put("q", "maize");
	args.put("q", "rice");
	args.put("db", "nr");
	Query query = new Query(1, args, "http://www.isys-test.example/search");
	String html = "<html><body><form action=\"/search\"><input name=\"q\"><input name=\"q\">"
	    + "<textarea name=\"db\"></textarea></form></body></html>";
	String out = new String(query.submit(null, html.getBytes(), null, null));
	assertFalse(query.wasAutoSubmitted());
	assertTrue(out, out.contains("<input name=\"q\" value=\"maize\"><input name=\"q\" value=\"rice\">"));
	assertTrue(out, out.endsWith("<textarea name=\"db\">nr</textarea></form></body></html>"));
    }
}
