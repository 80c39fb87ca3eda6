/*
 * Integration tests that drive the running web proxy over HTTP. The proxy is started once, with
 * settings that send its network traffic to a local server on port standIn and that run curl as
 * the browser, saving each opened page to a temporary file. The tests read redirects by hand to
 * see the session id that goes into the /isysid<n>/ path. They then check page rewriting, the
 * Google viewer, the launch notice, the scenario page and the settings panel. The static ports,
 * the page file and notices are shared across tests, so any test that changes a setting restores
 * it in a finally block.
 */
package org.dorreto.isys.system.web;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextField;

import org.dorreto.isys.TestSupport;
import org.dorreto.isys.ice.IsysScenario;
import org.dorreto.isys.ice.IwipeConfigPanel;
import org.dorreto.isys.ice.IwipeNotificationDialog;
import org.dorreto.isys.objectmodel.impl.TextImpl;
import org.dorreto.isys.system.DefaultIsysObject;
import org.dorreto.isys.system.DefaultIsysObjectCollection;
import org.dorreto.isys.system.DynamicViewerService;
import org.dorreto.isys.system.Isys;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web integration jobs, through the proxy, the stand-in server and curl as the browser.
 */
public class WebIntegrationTest {
    /**
     * standIn is the upstream server's port and port is the proxy's. port changes when the
     * settings panel test moves the proxy.
     */
    static int standIn, port;
    static File settings, page;
    /**
     * Tests clear notices before counting the option pane messages that their own steps bring up.
     */
    static final List notices = TestSupport.answerOptionPanes("OK");

    @BeforeClass
    public static void startProxy() throws Exception {
	standIn = TestSupport.standIn();
	port = TestSupport.freePort();
	page = File.createTempFile("browser", ".html");
	// curl runs with -s -L -o page, so it follows redirects and writes the final page into the
	// file that openedPage reads. The notification stays off except in the test that removes this
	// setting.
	settings = TestSupport.webSettings("port", String.valueOf(port),
	    "networkproxyhost", "127.0.0.1", "networkproxyport", String.valueOf(standIn),
	    "browser.command", "curl", "browser.arguments", "-s -L -o " + page,
	    "iwipe.notification.disabled", "true");
	Isys.getInstance();
	Iwipe.start(null);
    }

    static HttpURLConnection get(String path) throws IOException {
	// A path that starts with http is used as given; anything else is sent to the proxy on
	// localhost.
	HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : "http://localhost:" + port + path).openConnection();
	// Redirects are not followed, so tests can read the 302 status and its Location header.
	c.setInstanceFollowRedirects(false);
	return c;
    }

    static String body(HttpURLConnection c) throws IOException {
	// For codes of 400 and above, HttpURLConnection's getInputStream throws, and the body has to
	// be read from the error stream.
	try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
	    return new String(in.readAllBytes());
	}
    }

    static String sessionOf(String url) {
	// Takes the digits after isysid, and fails the test with the URL as its message when there are
	// none.
	Matcher m = Pattern.compile("/isysid([0-9]+)/").matcher(url);
	assertTrue(url, m.find());
	return m.group(1);
    }

    static String openedPage() throws Exception {
	String text = TestSupport.awaitFile(page);
	// Deleting the file after reading means a later openedPage waits for a new page rather than
	// reading this one again.
	page.delete();
	return text;
    }

    @Test
    public void proxyMakesASessionAndRewritesThePage() throws Exception {
	// A URL with no session gets a 302 to the same remote URL, placed under a new /isysid<n>/
	// prefix.
	HttpURLConnection c = get("/http://www.isys-test.example/");
	assertEquals(302, c.getResponseCode());
	String location = c.getHeaderField("Location");
	String id = sessionOf(location);
	assertTrue(location, location.endsWith("/http://www.isys-test.example/"));

	// Expected rewriting: the base tag keeps the remote host, and links and form actions become
	// absolute under the session prefix. A javascript: link is left as it is, the session id goes
	// into a script variable, and onClickDynDiscTarget is put before the closing html tag.
	String html = body(get(location));
	String prefix = "http://localhost:" + port + "/isysid" + id + "/";
	assertTrue(html, html.contains("<base href=\"http://www.isys-test.example/\">"));
	assertTrue(html, html.contains("href=\"" + prefix + "http://www.isys-test.example/scenarios.html\""));
	assertTrue(html, html.contains("action=\"" + prefix + "http://www.isys-test.example/docs/search\""));
	assertTrue(html, html.contains("href=\"javascript:history.back()\""));
	assertTrue(html, html.contains("var isysSessionId = \"" + id + "\";"));
	assertTrue(html, html.indexOf("function onClickDynDiscTarget(") < html.indexOf("</html>"));

	// A path with no remote URL gets 400, and a page the upstream server lacks comes through as
	// 404.
	assertEquals(400, get("/").getResponseCode());
	assertEquals(404, get(prefix + "http://www.isys-test.example/missing.html").getResponseCode());
    }

    @Test
    public void aPageOfAnotherWebClientGetsANewSession() throws Exception {
	// A Google URL opened under a session made for another host is expected to be redirected to a
	// session with a different id.
	String id = sessionOf(get("/http://www.isys-test.example/").getHeaderField("Location"));
	HttpURLConnection c = get("/isysid" + id + "/http://www.google.com/");
	assertEquals(302, c.getResponseCode());
	assertNotEquals(id, sessionOf(c.getHeaderField("Location")));
    }

    @Test
    public void withoutANetworkProxyAnUnknownHostIsReported() throws Exception {
	IwipeProperties props = Iwipe.getProperties();
	// With an empty network proxy host, the .invalid name never resolves, since that top-level
	// domain is reserved. The proxy is expected to answer 503 with the unknown-host text.
	props.setProperty("networkproxyhost", "");
	try {
	    String location = get("/http://no-such-host.invalid/").getHeaderField("Location");
	    HttpURLConnection c = get(location);
	    assertEquals(503, c.getResponseCode());
	    assertTrue(body(c).contains("host no-such-host.invalid is unknown"));
	} finally {
	    props.setProperty("networkproxyhost", "127.0.0.1");
	}
    }

    @Test
    public void googleViewerSearchesForTheTextAndHandsItsQueryOutOnce() throws Exception {
	DefaultIsysObjectCollection data = new DefaultIsysObjectCollection(Arrays.asList(
	    new DefaultIsysObject(Arrays.asList(new TextImpl("maize rice")), null)));
	// One object with a Text attribute is expected to yield exactly one viewer, which is the
	// Google viewer. Running it opens the search for that text through the proxy in curl.
	DynamicViewerService[] viewers = Isys.getInstance().discoverViewerServices(data, null);
	assertEquals(1, viewers.length);
	viewers[0].execute();
	String results = openedPage();
	assertTrue(results, results.contains("1 results for maize rice"));
	// The results page comes under a session, and its result link is rewritten under that same
	// session prefix.
	String id = sessionOf(results);
	assertTrue(results, results.contains("href=\"http://localhost:" + port + "/isysid" + id
					     + "/http://www.isys-test.example/docs/blast.html\""));

	// the query went with the first page: the same page now comes as it is
	HttpURLConnection again = get("/isysid" + id + "/http://www.google.com/");
	assertEquals(200, again.getResponseCode());
	assertTrue(body(again).contains("name=\"q\" size=\"40\""));
	// until the client gets new data
	((org.dorreto.isys.ncgr.google.GoogleClient) WebSessionManager.getInstance().getClient(id, null)).setData(data);
	assertEquals(302, get("/isysid" + id + "/http://www.google.com/").getResponseCode());
    }

    @Test
    public void launchShowsTheNoticeUntilItIsTurnedOff() throws Exception {
	IwipeProperties props = Iwipe.getProperties();
	// With the flag removed, launch shows the IwipeNotificationDialog. The test ticks the
	// never-again box and presses OK on the event thread, and only then does the page reach curl.
	props.remove("iwipe.notification.disabled");
	try {
	    WebSessionManager.getInstance().createSession("http://www.isys-test.example/docs/maize.html").launch();
	    java.awt.Window dlg = TestSupport.awaitWindow(IwipeNotificationDialog.class, 1).get(0);
	    javax.swing.SwingUtilities.invokeAndWait(() -> {
		TestSupport.findButton(dlg, "Do not show this message ever again").doClick();
		TestSupport.findButton(dlg, "OK").doClick();
	    });
	    assertTrue(openedPage().contains("adh1 gene codes for alcohol dehydrogenase"));
	    // the setting is stored, and the next start reads it
	    assertEquals("true", new IwipeProperties().getProperty("iwipe.notification.disabled"));
	} finally {
	    // Restores the in-memory flag that the other launches rely on to open without the dialog.
	    props.setProperty("iwipe.notification.disabled", "true");
	}
    }

    @Test
    public void scenarioPageOpensThroughTheProxyOrTellsOfTheMissingSetting() throws Exception {
	notices.clear();
	// With ScenarioURL set, IsysScenario opens that page through the proxy and curl saves it.
	System.setProperty("ScenarioURL", "http://www.isys-test.example/scenarios.html");
	new IsysScenario();
	assertTrue(openedPage().contains("<title>ISYS scenarios</title>"));

	// Without the property, exactly one option pane message is expected, and its second component
	// is the hint label.
	System.clearProperty("ScenarioURL");
	new IsysScenario();
	assertEquals(1, notices.size());
	javax.swing.JLabel hint = (javax.swing.JLabel) ((javax.swing.JPanel) notices.get(0)).getComponent(1);
	assertEquals("(Edit properties' file to set value for ScenarioURL)", hint.getText());
    }

    @Test
    public void settingsPanelTestsRestartsAndStores() throws Exception {
	notices.clear();
	IwipeConfigPanel panel = new IwipeConfigPanel();
	// Nothing listens on a fresh free port, so the proxy test is expected to fail there and to
	// pass against the upstream server's port.
	JTextField[] fields = TestSupport.textFields(panel); // port, proxy host, proxy port, program, arguments
	fields[1].setText("127.0.0.1");
	fields[2].setText(String.valueOf(TestSupport.freePort()));
	assertFalse(panel.testNetworkProxy(false));
	fields[2].setText(String.valueOf(standIn));
	assertTrue(panel.testNetworkProxy(false));
	// Between them, the two proxy tests bring up two option pane messages.
	assertEquals(2, notices.size());

	int newPort = TestSupport.freePort();
	fields[0].setText(String.valueOf(newPort));
	// Once the proxy has moved, port is updated so that get() reaches the proxy on its new port.
	assertTrue(panel.restartProxy(false));
	port = newPort;
	assertEquals(302, get("/http://www.isys-test.example/").getResponseCode());
	// A port text that is not a number still gives true, and the proxy stays reachable on newPort.
	fields[0].setText("31o1");
	assertTrue(panel.restartProxy(false));
	assertEquals(302, get("/http://www.isys-test.example/").getResponseCode());

	// After close, the stored settings are expected to hold newPort, not the text that is not a
	// number.
	panel.close();
	assertEquals(newPort, new IwipeProperties().getPort());
    }
}
