package org.dorreto.isys.system.web.httpproxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.dorreto.isys.system.web.DefaultWebClient;
import org.dorreto.isys.system.web.IsysHtmlHandler;
import org.dorreto.isys.system.web.Iwipe;
import org.dorreto.isys.system.web.IwipeProperties;
import org.dorreto.isys.system.web.Query;
import org.dorreto.isys.system.web.WebClient;
import org.dorreto.isys.system.web.WebClientConflictException;
import org.dorreto.isys.system.web.WebSession;
import org.dorreto.isys.system.web.WebSessionManager;
import org.dorreto.isys.system.web.html.StandardHtmlHandler;
import org.dorreto.util.MultiMap;
import org.dorreto.util.UrlUtility;

import sunlabs.brazil.server.Handler;
import sunlabs.brazil.server.Main;
import sunlabs.brazil.server.Request;
import sunlabs.brazil.server.Server;
import sunlabs.brazil.util.http.HttpRequest;
import sunlabs.brazil.util.http.MimeHeaders;
import sunlabs.brazil.util.http.SecureHttpRequest;

/**
 * This is a Brazil implementation of the Handler interface for intercepting
 * and processing HTTP requests.  It forwards browser requests to the remote
 * servers and rewrites the returned HTML pages.
 * <p>
 * At a higher level, this class <i>dynamically creates Web sessions</i> for the
 * benefit of the ISYS web proxy system.  When the client requests a URL that
 * is NOT a part of the current session, the client is redirected to the same
 * URL, but retaining a new session Id.
 */
public class IsysHttpProxy implements Handler {

  /**
   * Header names are kept lowercase here; the same constants are used both to look up and to
   * remove headers.
   */
  public static final String HTTP_ACCEPT_ENCODING_HEADER = "accept-encoding";
  public static final String HTTP_LOCATION_HEADER = "location";
  public static final int HTTP_OK = 200;
  public static final int HTTP_MOVED_PERMANENTLY = 301;
  public static final int HTTP_FOUND = 302;
  public static final int HTTP_SEE_OTHER = 303;
  public static final int HTTP_SERVER_ERROR = 500;

  public static final String HTTP_PROXY_CONFIG_PROPERTY = "HttpProxyConfig";

  /**
   * Results of getSessionIdStatus. respond redirects on UNUSABLE, creates a session under the
   * browser's id on WELLFORMED, and checks the web client on VALID.
   */
  public static final int SESSIONID_VALID = 0;
  public static final int SESSIONID_WELLFORMED = 1;
  public static final int SESSIONID_UNUSABLE = 2;

  private static WebSessionManager wsm = WebSessionManager.getInstance();
  /**
   * This is static but assigned by init on every instance, so the last handler initialised sets
   * the prefix for all ProxyUrl.toString calls. It is null until init runs.
   */
  private static String proxyUrlPrefix;
  private Server server; //local server
  private int lastPort = -1;
  private IsysHtmlHandler stdHandler; //standard HTML transformation handler

  //for network proxy test
  private static volatile boolean proxyTestResult = false;

  /**
   * Start the ISYS HTTP proxy.
   */
  public static void startServer() throws Exception {

    //start the server
    IwipeProperties props = Iwipe.getProperties();
    Main.initProps(props);
    // A false result from Brazil's startServer is reported as the port already being in use.
    if (!Main.startServer(props)) {
      throw new Exception("port " + props.getPort() + " already in use");
    }

    // Waits for the active server before the start is logged and this method returns.
    StoppableServer.getActiveServer().waitUntilReady();

    String httpProxyHost = props.getProperty("host");
    String httpProxyPort = props.getProperty("port");

    Iwipe.httpDebug.log("started ISYS HTTP proxy on " + httpProxyHost + ":" + httpProxyPort, 1);
  }

  public static final String getProxyUrlPrefix() {
    return proxyUrlPrefix;
  }

  public boolean init(Server server, String configPrefix) {

    this.server = server;

    String host = server.props.getProperty("host");
    String port = server.props.getProperty("port");
    this.proxyUrlPrefix = UrlUtility.makeUrl("http", host, port, null, null, null) + "/";

    Iwipe.httpDebug.log("proxyUrlPrefix=" + this.proxyUrlPrefix, 1);

    this.stdHandler = new StandardHtmlHandler();

    return true;
  }

  /**
   * Returns true once a response or error has been sent. It returns false only when modifyContent
   * yields null, which may already have sent an error page of its own.
   */
  public boolean respond(Request request) throws IOException {
    String host = null;
    HttpRequest remote = null;
    boolean result = true;

    try {
      // The log line is built only when level 1 is active, so no string work is done otherwise.
      if (Iwipe.httpDebug.isActive(1)) {
        Iwipe.httpDebug.log("**********", 1);
        StringBuffer httpReq = new StringBuffer()
          .append("http request: ").append(request.method).append(" ")
          .append(request.serverUrl()).append(request.url)
          .append(((request.query != null) && (request.query.length() > 0) ?
              "?" : "")).append(request.query).append(" ").append(request.protocol);
        Iwipe.httpDebug.log(httpReq.toString(), 1);
      }

      ProxyUrl proxyUrl;
      try {
        // ProxyUrl parses the path plus the query. A path with no remote part, or with a protocol
        // other than http or https, gets a 400.
        proxyUrl = new ProxyUrl(request);
      }
      catch (BadProxyUrlException e ) {
        request.sendError(400, e.getMessage());
        result = true;
        return result;
      }

      host = proxyUrl.getHost();
      // From here on, request.url holds the remote absolute URL, not the proxy path. Session
      // creation, client lookup and redirect resolution all depend on this.
      request.url = proxyUrl.getRemoteUrl();

      // Append a trailing slash when the URL has no path part; the URL class
      // in JDK 1.3 mishandles such URLs.
      if (UrlUtility.get(request.url, UrlUtility.FILE_PATH).length() == 0) {
        Iwipe.httpDebug.log("Correcting for URL class bug in JDK1.3", 4);
        request.url = request.url + '/';
      }

      DEBUG_logClientHeaders(request);
      DEBUG_logQueryParams(request);

      Iwipe.httpDebug.log("request.url=" + request.url, 3);
      Iwipe.httpDebug.log("request.query=" + request.query, 3);
      if (request.postData != null) {
        Iwipe.httpDebug.log("request.postData=" + new String(request.postData), 4);
      }

      int status = getSessionIdStatus(proxyUrl.getSessionId());
      if (status == SESSIONID_UNUSABLE) {
        Iwipe.httpDebug.log("no session id...redirecting browser to " +
            " url with new session id", 2);
        redirectToSession(request);
        result = true;
        return result;
      }
      else if (status == SESSIONID_WELLFORMED) {
        // The id comes from a digits-only pattern. If it is too large for an int, parseInt throws
        // and the Throwable handler answers 500.
        int sessionId = Integer.parseInt(proxyUrl.getSessionId());
        Iwipe.httpDebug.log("creating new session using client-requested session id " + sessionId, 2);
        // Creating the session under the browser's own id keeps links that already carry that id
        // working.
        wsm.createSession(request.url, sessionId);
      }
      else {
        // Check if the correct web client handles the url in the current web
        // session.  If the wrong web client handles the url, generate a new
        // session and redirect the user's browser.
        Class correctWebClientClass = wsm.getWebClientClass(request.url);
        Class currentWebClientClass = wsm.getClient(proxyUrl.getSessionId(), null).getClass();

        // A null class means no specific client claims the URL, so the session is expected to hold
        // a DefaultWebClient.
        if ((correctWebClientClass == null && currentWebClientClass != DefaultWebClient.class) ||
            (correctWebClientClass != null && (!currentWebClientClass.equals(correctWebClientClass)))) {
          Iwipe.httpDebug.log("a different web component " +
              currentWebClientClass.getName() + " handles this URL: " +
              "redirecting browser to url with " +
              "new session id", 2);
          redirectToSession(request);
          result = true;
          return result;
        }
      }

      // ---  Send a request to the remote server for this page.

      // Remove accept-encoding headers so that the remote server does not send
      // a compressed response; the content is read whole into memory and
      // rewritten before it is sent back.
      while (request.headers.get(HTTP_ACCEPT_ENCODING_HEADER) != null) {
        // The loop repeats until no accept-encoding header is left, in case the header occurs more
        // than once.
        request.headers.remove(HTTP_ACCEPT_ENCODING_HEADER);
      }

      if (proxyUrl.isSecure()) {
        Iwipe.httpDebug.log("using SSL for HTTP request", 3);
        remote = new SecureHttpRequest(request.url);
      }
      else {
        remote = new HttpRequest(request.url);
      }

      String networkProxyHost = Iwipe.getProperties().getProperty("networkproxyhost");
      if (networkProxyHost != null && networkProxyHost.length() > 0) {
        // If a proxy host is set, networkproxyport must be numeric. A missing or bad value throws
        // here and ends as a 500.
        int networkProxyPort = Integer.parseInt(Iwipe.getProperties().getProperty("networkproxyport"));
        remote.setProxy(networkProxyHost, networkProxyPort);
      }

      remote.setMethod(request.method);
      // Hop-by-hop headers are dropped before copying; false selects the request side.
      HttpRequest.removePointToPointHeaders(request.headers, false);
      // Without conditional headers the remote server cannot answer 304. The proxy then always
      // gets a full body that it can rewrite.
      removeConditionalHeaders(request.headers);
      request.headers.copyTo(remote.requestHeaders);
      // Sets the Host header to the remote host, replacing the proxy's own host copied from the
      // browser.
      remote.requestHeaders.put("host", host);

      Iwipe.httpDebug.log("proxy requested url=" + remote.url, 3);
      DEBUG_logSentClientHeaders(remote);

      // The body must be written before connect(), which sends the request and reads the response.
      if (request.postData != null) {
        OutputStream out = remote.getOutputStream();
        out.write(request.postData);
        out.close();
      }

      // --- Send the HTTP request to the remote server and obtain the response.
      remote.connect();

      // true selects the response side.
      HttpRequest.removePointToPointHeaders(remote.responseHeaders, true);
      remote.responseHeaders.copyTo(request.responseHeaders);

      //--- send updated response to the client ISYS browser
      if (shouldRedirect(request, remote)) { // a redirect was issued
        redirect(request, remote, proxyUrl.getSessionId());
      }
      else if(shouldFilter(request.responseHeaders)) { // filter response
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole body is buffered in memory, because rewriting needs the complete page.
        remote.getInputStream().copyTo(out);

        byte[] content = modifyContent(request, proxyUrl.getSessionId(), out.toByteArray());
        if (content == null) {
          // abnormal termination: proxy will return an error message from the
          // modify content method
          Iwipe.httpDebug.log("modified html content is null", 0);
          // modifyContent may already have sent an error page, so nothing more is sent here.
          result = false;
        }
        else {
          String contentType = remote.responseHeaders.get("content-type");
          if (contentType == null || contentType.trim().length() == 0) {
            // Falls back to text/html when the remote server gave no content type.
            contentType = "text/html";
          }
          request.sendResponse(new ByteArrayInputStream(content), content.length, contentType, remote.getResponseCode());
        }
      }
      else {
        Iwipe.httpDebug.log("delivering normal html content", 3);
        // Non-HTML content is streamed unchanged, with the remote length and status code.
        request.sendResponse(remote.getInputStream(), remote.getContentLength(), null, remote.getResponseCode());
      }
    }
    catch (InterruptedIOException e) {
      // InterruptedIOException, UnknownHostException and ConnectException are subclasses of
      // IOException. Their handlers must stay ahead of the IOException one.
      request.sendError(408, "timeout / no response");
      result = true;
    }
    catch (UnknownHostException e) {
      request.sendError(503, "host " + host + " is unknown");
      result = true;
    }
    catch (ConnectException e) {
      request.sendError(HTTP_SERVER_ERROR, "connection refused");
      result = true;
    }
    catch (IOException e) {
      request.sendError(HTTP_SERVER_ERROR, "error retrieving response: " + e);
      result = true;
      e.printStackTrace();
    }
    catch (Throwable e) {
      request.sendError(HTTP_SERVER_ERROR, "internal error: " + e);
      result = true;
      e.printStackTrace();
    }
    finally {
      // remote is still null if the failure came before the remote request was created.
      if (remote != null) {
        remote.close();
      }
      // Runs on every path, including errors and early returns.
      DEBUG_logResponseHeaders(request);
    }
    return result;
  }


  /**
   * The same list as in the comment on removeConditionalHeaders' call site; each header is removed
   * once.
   */
  private static void removeConditionalHeaders(MimeHeaders headers) {
    headers.remove("if-match");
    headers.remove("if-modified-since");
    headers.remove("if-none-match");
    headers.remove("if-range");
    headers.remove("if-unmodified-since");
  }


  /**
   * Determine if the response should be filtered before being sent to the
   * client.  Filtered responses are passed to the modifyContent method; all
   * other responses are copied directly to the client as a stream.
   * <p>
   * In this implementation of the method, the response is filtered if the
   * remote server returned a location header or a <i>Content-Type</i> that
   * contains <i>text/html</i>.
   */
  protected boolean shouldFilter(MimeHeaders mime) {
    String type = mime.get("Content-Type");
    return ((mime.get(HTTP_LOCATION_HEADER) != null) ||
            (type != null && type.indexOf("text/html") >= 0));
  }


  /**
   * A response code of 301, 302 or 303 indicates a redirection.
   */
  protected boolean shouldRedirect(Request request, HttpRequest target) {

    //determine if the remote server requests a page redirect
    Iwipe.httpDebug.log("remote http response code=" + target.getResponseCode(), 2);
    int code = target.getResponseCode();
    // Other codes, such as 307, are not treated as redirects here and go through shouldFilter
    // instead.
    return code == HTTP_MOVED_PERMANENTLY ||
           code == HTTP_FOUND ||
           code == HTTP_SEE_OTHER;
  }


  /**
   * Redirect method that sets up a redirection to the new URL and sends a
   * redirect message to given request.
   */
  public void redirect(Request request, HttpRequest target, String sessionId)
      throws IOException {

    String httpLocation = target.getResponseHeader(HTTP_LOCATION_HEADER);
    String newRemoteUrl = UrlUtility.makeAbsoluteUrl(request.url, httpLocation);
    String newUrl = ProxyUrl.toString(newRemoteUrl, sessionId);

    Iwipe.httpDebug.log("remote server requests redirect to " + httpLocation, 2);
    Iwipe.httpDebug.log("redirecting browser to " + newUrl, 2);
    // A null message sends the redirect without a body text.
    requestRedirect(request, newUrl, null);
  }


  /**
   * Check the status of the client-submitted session id.  A session id may be
   * (1) valid; (2) well-formed but unfound; and (3) badly-formed.
   */
  private int getSessionIdStatus(String sessionId) {

    if (wsm.isSessionIdWellFormed(sessionId)) {
      if (wsm.isValidSessionId(sessionId)) {
        return SESSIONID_VALID;
      }
      return SESSIONID_WELLFORMED;
    }
    return SESSIONID_UNUSABLE;
  }


  /**
   * Create a new session for the requested URL and redirect the browser to
   * the proxy URL that carries the new session id.  Only GET requests can be
   * redirected; other requests get an error response.
   */
  private void redirectToSession(Request request) throws WebClientConflictException {

    // Browsers re-issue a redirected request as GET, so a POST body would be lost.
    if (!request.method.equalsIgnoreCase("get")) {
      request.sendError(HTTP_SERVER_ERROR,"can only redirect GET requests;" +
        " all POST requests should already have an 'isysid'");
      return;
    }
    try {
      // Generate a new session
      WebSession session = wsm.createSession(request.url);
      String sessionId = String.valueOf(session.getSessionId());
      String wrappedUrl = ProxyUrl.toString(request.url, sessionId);
      Iwipe.httpDebug.log("redirected url=" + wrappedUrl, 3);
      requestRedirect(request, wrappedUrl, "creating new session...");
    }
    catch (IOException e) {
      request.sendError(HTTP_SERVER_ERROR,"IsysHttpProxy.redirectToSession(): " + e.getMessage());
    }
  }


  /**
   * The modifyContent() method is called whenever HTML response from the
   * remote server should be modified before being sent to the client.
   * Returns null if no content should be delivered.
   * <p>
   * @param request contains all of the request information received from the
   * browser
   * @param html remote server HTML response
   */
  public byte[] modifyContent(Request request, String sessionId,
      byte[] html) {

    // Only logs when level 3 is active; the headers were already copied from the remote response.
    DEBUG_logRemoteHeaders(request);

    if (Iwipe.htmlDebug.isActive(5)) {
      Iwipe.htmlDebug.log("original html=\n" + new String(html));
    }

    try {
      // All work on this client is serialised by the synchronized block below.
      WebClient client = wsm.getClient(sessionId, request.url);

      //lock the web client component
      synchronized (client) {
        Iwipe.httpDebug.log("web client for sessionid " + sessionId + " is " + client.getClass().getName(),
            3);

        //if the client has any query objects that need to be submitted (or
        //autosubmitted) force page transformations through the query submit()
        //method
        boolean submittedQuery = false;
        Query query = client.getQuery(request);
        if (query != null) {
          MultiMap defaultArgs = null;
          // defaultArgs is always null here. submit may return null, which means nothing is
          // delivered.
          html = query.submit(request, html, defaultArgs, this);

          if (html == null) { //nothing to deliver
            return null;
          }
          // An auto-submitted query's output replaces both transformation passes. Otherwise the
          // query result still goes through them.
          if (query.wasAutoSubmitted()) {
            submittedQuery = true;
          }
          Iwipe.httpDebug.log("submitted query", 2);
        }

        if (!submittedQuery) { //standard and client transformations
          Iwipe.httpDebug.log("performing standard transformations...", 2);
          // The standard pass runs first, and the client handler works on its output.
          html = this.stdHandler.transform(html, sessionId, request.url);

          IsysHtmlHandler handler = client.getTransformation(request.url);
          if (handler != null) {
            Iwipe.httpDebug.log("performing web client transformations with " +
                handler.getClass().getName() + " handler...", 2);
            try {
              // If the handler fails, the page keeps the result of the standard pass.
              html = handler.transform(html, sessionId, request.url);
            }
            catch (Exception e) {
              e.printStackTrace();
            }
          }
          else {
            Iwipe.httpDebug.log("null handler...no client transformations were performed", 2);
          }
        }
      }
    }
    catch (Throwable e) {
      e.printStackTrace();

      //send the user an error page
      try {
        // The error page is sent here, so the null returned below must stop respond from sending
        // again.
        request.sendResponse(e.toString(), "text/html", HTTP_SERVER_ERROR);
      }
      catch (IOException e2) {
        e2.printStackTrace();
      }

      Iwipe.httpDebug.log("critical transformation error", 0);
      return null;
    }
    return html;
  }

  private void requestRedirect(Request request, String url, String message) throws IOException {

    // Some responses carry several location headers, so remove all of them
    // before redirecting.
    while (request.responseHeaders.remove((Object) "Location") != null);

    request.redirect(url, message);
  }

  /**
   * Extract form fields and their corresponding values into a MultiMap so that
   * these values can be returned to the client.  Not implemented; always
   * returns null.
   */
  public MultiMap extractFormFieldValues(byte[] content, String formName) {
    return null;
  }

  /**
   * Returns true only if a GET through the given proxy returns 200 within 5 seconds.
   */
  public static boolean testNetworkProxy(final String host, final int port) {
    final HttpRequest target = new HttpRequest("http://www.isys-test.example/");
    target.setProxy(host, port);
    target.setMethod("GET");
    target.requestHeaders.put("host", "www.isys-test.example");

    Runnable r = new Runnable() {
      public void run() {
        try {
          target.connect();
          if (target.getResponseCode() == HTTP_OK) {
            proxyTestResult = true;
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    };

    try {
      Thread t = new Thread(r);
      // Reset before the thread starts, so a true left by an earlier test cannot count.
      proxyTestResult = false;
      t.start();
      // Waits at most 5000 ms, after which the flag is read as it stands.
      t.join(5000);
    }
    catch (InterruptedException e) {
    }

    if (proxyTestResult == false) {
      Iwipe.httpDebug.log("network proxy test failed:", 0);
      target.close();
      return false;
    }

    // The body is read only when level 4 debugging is on.
    if (Iwipe.httpDebug.isActive(4)) {
      try {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        target.getInputStream().copyTo(out);
        String content = new String(out.toByteArray());
        Iwipe.httpDebug.log("network proxy test returned HTML:\n" + content, 4);
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
    target.close();
    return true;
  }

  public void DEBUG_logRemoteHeaders(Request request) {
    Enumeration enm = request.responseHeaders.keys();
    while (enm.hasMoreElements()) {
      String header = (String) enm.nextElement();
      Iwipe.httpDebug.log("remote header: " + header + ": " + request.responseHeaders.get(header),
          3);
    }
  }

  public void DEBUG_logClientHeaders(Request request) {
    Enumeration enm = request.headers.keys();
    while (enm.hasMoreElements()) {
      String header = (String) enm.nextElement();
      Iwipe.httpDebug.log("client header: " + header + ": " + request.headers.get(header),
          3);
    }
  }

  public void DEBUG_logSentClientHeaders(HttpRequest target) {
    Enumeration enm = target.requestHeaders.keys();
    while (enm.hasMoreElements()) {
      String header = (String) enm.nextElement();
      Iwipe.httpDebug.log("sent client header: " + header + ": " + target.requestHeaders.get(header),
          3);
    }
  }

  public void DEBUG_logResponseHeaders(Request request) {
    Enumeration enm = request.responseHeaders.keys();
    while (enm.hasMoreElements()) {
      String header = (String) enm.nextElement();
      Iwipe.httpDebug.log("response header: " + header + ": " + request.responseHeaders.get(header),
          3);
    }
  }

  public void DEBUG_logQueryParams(Request request) {
    // Walks the decoded query parameters; each key is logged with one value.
    Hashtable params = request.getQueryData();
    Enumeration enm = params.keys();
    while (enm.hasMoreElements()) {
      String key = (String) enm.nextElement();
      String value = (String) params.get(key);
      Iwipe.httpDebug.log("param=" + key + ", value=" + value, 3);
    }
  }
}
