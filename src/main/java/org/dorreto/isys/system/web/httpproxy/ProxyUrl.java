package org.dorreto.isys.system.web.httpproxy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.dorreto.isys.system.web.Iwipe;
import org.dorreto.util.TextManipulation;
import org.dorreto.util.UrlUtility;

import sunlabs.brazil.server.Request;

/**
 * Represents the proxy URL.  The proxy URL is constructed by prefixing the
 * remote server's absolute url with the proxy server's url prefix
 * (http://proxy.example:3000/http://remote.example/index.htm).  The proxy
 * URL may also contain a session identifier, which helps obtain the correct web
 * client to handle the remote URL.  This extends the URL to look like this:
 * http://proxy.example:3000/isysid7/http://remote.example/index.htm.
 */
public class ProxyUrl {

  private String protocol;
  private boolean isSecure;
  private String sessionId;
  private String remoteUrl;
  private String host;

  /**
   * Proxy paths mark the session with this prefix followed by digits, such as isysid7.
   */
  public static final String SESSIONID_PREFIX = "isysid";
  private static Pattern sessionIdRE;
  private static Pattern remoteUrlRE;

  static {
    try {
      if (remoteUrlRE == null) {
        remoteUrlRE = Pattern.compile("/(" + SESSIONID_PREFIX + "[0-9]+/)?(.+)",
            Pattern.CASE_INSENSITIVE);
        // Group 1 holds only the digits: "/isysid7/" gives "7".
        sessionIdRE = Pattern.compile("/" + SESSIONID_PREFIX + "([0-9]+)/");
      }
    }
    catch (PatternSyntaxException e) {
      e.printStackTrace();
    }
  }


  /**
   * Construct a proxy URL object from the remote absolute url and session id.
   *
   * @param remoteAbsoluteUrl the original, untransformed remote URL
   * @param sessionId the ISYS session id that is used by the proxy server
   * to obtain the appropriate web component handler for that URL
   */
  public ProxyUrl(String remoteAbsoluteUrl, String sessionId) throws BadProxyUrlException {
    this.remoteUrl = remoteAbsoluteUrl;
    this.sessionId = sessionId;
    this.host = UrlUtility.get(this.remoteUrl, UrlUtility.HOST);

    setProtocol(this.remoteUrl);
  }

  /**
   * Construct a proxy URL object from the proxy URL string.
   */
  public ProxyUrl(String proxyUrl) throws BadProxyUrlException {

    Matcher remoteUrlRE = ProxyUrl.remoteUrlRE.matcher(proxyUrl);
    if (!remoteUrlRE.find()) {
      throw new BadProxyUrlException("request does not contain a remote url");
    }
    this.remoteUrl = remoteUrlRE.group(2);
    Iwipe.httpDebug.log("remote url=" + this.remoteUrl, 2);

    // The whole proxy URL is searched, not only the leading segment.
    this.sessionId = extractSessionId(proxyUrl);
    this.host = UrlUtility.get(this.remoteUrl, UrlUtility.HOST);

    setProtocol(this.remoteUrl);
  }

  /**
   * Construct a proxy URL object from the request object.
   */
  public ProxyUrl(Request request) throws BadProxyUrlException {
    // The query is included, so the remote URL keeps its query string.
    this(UrlUtility.makeFullUrl(request.url, request.query));
  }

  /**
   * Sets the protocol for this URL.  A URL without a protocol is treated as
   * an http URL; protocols other than http and https are rejected.
   */
  private void setProtocol(String remoteUrl) throws BadProxyUrlException {

    // May return an empty string (not null) if no protocol is available.
    this.protocol = UrlUtility.get(remoteUrl, UrlUtility.PROTOCOL_NAME);
    Iwipe.httpDebug.log("protocol from URL: " + this.protocol, 3);

    // Gracefully handle a missing URL protocol.
    if (this.protocol.length() == 0) {
      this.protocol = "http";
      remoteUrl = this.protocol
        + ":" + "//"
        + remoteUrl;
      Iwipe.httpDebug.log("derived protocol: " + this.protocol, 3);
      Iwipe.httpDebug.log("derived remote url: " + remoteUrl, 3);
    }

    if (!isProtocolSupported(this.protocol)) {
      throw new BadProxyUrlException(this.protocol + " is not supported");
    }
    else {
      // isSecure selects SecureHttpRequest in IsysHttpProxy.respond.
      this.isSecure = "https".equalsIgnoreCase(this.protocol);
      this.remoteUrl = remoteUrl;
    }
  }


  public String getSessionId() {
    return this.sessionId;
  }

  public String getHost() {
    return this.host;
  }

  public String getRemoteUrl() {
    return this.remoteUrl;
  }

  public boolean isSecure() {
    return this.isSecure;
  }

  public String toString() {
    return toString(this.remoteUrl, this.sessionId);
  }

  public static String toString(String remoteUrl, String sessionId) {

    // Stays null when there is no session id, so no isysid part is built.
    String sessionIdStr = null;
    if (sessionId != null) {
      sessionIdStr = SESSIONID_PREFIX + sessionId;
    }
    String res = TextManipulation.concatWithDelim(IsysHttpProxy.getProxyUrlPrefix(),
        sessionIdStr, "/");
    res = TextManipulation.concatWithDelim(res, remoteUrl, "/");
    return res;
  }

  /**
   * Extract the session id from the given proxy url.  Returns null if the url
   * does not contain a session id.
   */
  public static String extractSessionId(String url) {

    Matcher sessionIdRE = ProxyUrl.sessionIdRE.matcher(url);
    // find() takes the first "/isysidN/" anywhere in the URL, including inside the remote part.
    if (!sessionIdRE.find()) {
      return null;
    }

    String sessionId = sessionIdRE.group(1);
    Iwipe.httpDebug.log("extracted sessionid=" + sessionId, 2);
    return sessionId;
  }


  private static boolean isProtocolSupported(String protocol) {
    // The comparison ignores case, so "HTTPS" is accepted as well.
    protocol = protocol.toLowerCase();
    return protocol.equals("http") ||
           protocol.equals("https");
  }
}
