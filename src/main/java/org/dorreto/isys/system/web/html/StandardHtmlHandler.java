package org.dorreto.isys.system.web.html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.dorreto.isys.system.web.IsysHtmlHandler;
import org.dorreto.isys.system.web.Iwipe;
import org.dorreto.isys.system.web.WebClient;
import org.dorreto.isys.system.web.WebSessionManager;
import org.dorreto.isys.system.web.httpproxy.IsysHttpProxy;
import org.dorreto.isys.system.web.httpproxy.ProxyUrl;
import org.dorreto.util.UrlUtility;

import sunlabs.brazil.handler.HtmlRewriter;

/**
 * When text/html content is returned to the client, it is run through
 * an IsysHtmlHandler in order to perform common transformations.  This
 * StandardHtmlHandler class is an implementation of IsysHtmlHandler.
 *
 */
public class StandardHtmlHandler implements IsysHtmlHandler {

    // instance variables for the current HTML
    private String sessionId;
    /**
     * Set by transform and read by the later steps, so transform is synchronized: one instance
     * handles one page at a time.
     */
    private String remoteUrl;
    /**
     * Quotes are stripped by normalizeUrlBase; relative urls in the page are resolved against this
     * value.
     */
    private String urlBase;     // normalized base url

    /**
     * Both matchers are compiled once and reused through reset(), so rewriteBaseTag must reset
     * them before each use.
     */
    private Matcher urlBaseRE;
    private Matcher hrefRE;

    /**
     * Special HTML tags whose html rewriting rules are hard-coded.
     * The map's keys are the tag names and the values are the name of
     * the attribute which contains the url.
     */
    private HashMap tagUrlAttrs = new HashMap();

    private String javascript;

    public static final String JAVASCRIPT_FILE = "std.js";

    /**
     * Default constructor.
     */
    public StandardHtmlHandler() {
        try {
            // base url regular expression
            urlBaseRE = Pattern.compile("<base[^>]*href=(\"?[^>\" ]*\"?)[^>]*>", Pattern.CASE_INSENSITIVE).matcher("");

            // href attribute regular expression
            hrefRE = Pattern.compile("href *= *[^> ]*", Pattern.CASE_INSENSITIVE).matcher("");
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        }

        // Keys must be lower case because rewriteUrls lower-cases the tag before the lookup.
        tagUrlAttrs.put("a", "href");
        tagUrlAttrs.put("area", "href");
        tagUrlAttrs.put("embed", "src");
        tagUrlAttrs.put("form", "action");
        tagUrlAttrs.put("frame", "src");
        tagUrlAttrs.put("iframe", "src");
        tagUrlAttrs.put("object", "codebase");
        tagUrlAttrs.put("input", "src");
        tagUrlAttrs.put("applet", "codebase");
        tagUrlAttrs.put("script", "src");
        tagUrlAttrs.put("param", "value");

        // load the javascript resource
        loadJavaScript();
    }

    // read the JAVASCRIPT_FILE resource from this class's package
    private void loadJavaScript() {
        InputStream inp = getClass().getResourceAsStream(JAVASCRIPT_FILE);
        byte[] buf = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int n = 0;
        try {
            while ((n = inp.read(buf)) != -1) {
                baos.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inp.close();
            } catch (IOException e) {
            }
        }
        // Decoded with the platform default charset, like the page in transform.
        javascript = baos.toString();
    }

    /**
     * This method takes the html, applies standard transformations to
     * it, and returns back the transformed html.  Transformations
     * include rewriting the base URL and urls in tags, and insertion
     * of javascript for dynamic discs.
     *
     * @param content the un-transformed html
     * @param sessionId the client session id
     * @param remoteUrl the fetched url
     */
    public synchronized byte[] transform(final byte[] content, String sessionId, String remoteUrl) throws IOException {
        // These fields must be set before the steps below, which read them instead of taking
        // parameters.
        this.remoteUrl = remoteUrl;
        this.sessionId = sessionId;

        String html = new String(content);

        // Must run before rewriteUrls, because it sets urlBase, which rewriteTag uses to make
        // relative urls absolute.
        html = rewriteBaseTag(html);

        html = rewriteUrls(html);

        // Runs last, so tags in the injected script are not rewritten through the proxy.
        html = insertJavaScript(html);

        byte[] res = html.getBytes();

        if (Iwipe.htmlDebug.isActive(4)) {
            Iwipe.htmlDebug.log("html after standard transformations=\n" + new String(res), 4);
        }

        return res;
    }

    // normalize the base url into the standard form familiar to Iwipe
    // users that has just the host name and path (but no query)
    private String normalizeUrlBase(String urlBase) {
        // A value of "x" in quotes and one with only a leading quote both become x.
        if (urlBase.startsWith("\"")) {
            if (urlBase.endsWith("\"")) {    // in case there is a trailing "
                urlBase = urlBase.substring(1, urlBase.length() - 1); // chop off the beginning and ending " chars
            } else {
                urlBase = urlBase.substring(1); // chop off the beginning " char
            }
        }

        urlBase = UrlUtility.get(urlBase, UrlUtility.DIR_BASE);

        String host = UrlUtility.get(urlBase, UrlUtility.HOST);
        String filePath = UrlUtility.get(urlBase, UrlUtility.FILE_PATH);
        // A host with no file path gets a trailing "/" so relative urls resolve against the root.
        if (host.length() != 0 && filePath.length() == 0) {  // a host without a file path gets a trailing "/"
            urlBase = urlBase + "/";
        }

        return urlBase;
    }

    private String rewriteBaseTag(String html) {
        String res = null;

        // rewrite the base url if it exists
        urlBaseRE.reset(html);
        boolean baseExists = urlBaseRE.find();
        if (baseExists) {
            // Group 1 is the href value, with or without its quotes.
            urlBase = normalizeUrlBase(urlBaseRE.group(1));
            Iwipe.htmlDebug.log("existing base url=" + urlBase, 3);

            // replace with href="urlBase"
            hrefRE.reset(urlBaseRE.group(0));
            String newBaseElement = hrefRE.replaceAll(Matcher.quoteReplacement("href=\"" + urlBase + "\""));
            // Every base element that matches the pattern is replaced by that one rewritten
            // element.
            res = urlBaseRE.replaceAll(Matcher.quoteReplacement(newBaseElement));
        } else {
            // With no base tag, the fetched url becomes the base.
            urlBase = remoteUrl;
            urlBase = normalizeUrlBase(urlBase);

            // insert new base tag into html after the existing <head> tag
            String newBaseElement = "<base href=\"" + urlBase + "\">";

            // Fallbacks run in order: after the first head tag, then inside a new head after the
            // html tag, else at the very start.
            try {
                res = insertElement(html, "head", newBaseElement);
            } catch (NoSuchTagException e) {
                Iwipe.htmlDebug.log("head tag not found while attempting to modify base tag...inserting head tag into html tag", 3);
                try {
                    res = insertElement(html, "html", "<head>" + newBaseElement + "</head>");
                } catch (NoSuchTagException e2) {
                    Iwipe.htmlDebug.log("html tag not found while attempting to modify base tag; inserting at beginning of html", 3);
                    // This early return skips the debug log below.
                    return "<head>" + newBaseElement + "</head>" + html;
                }
            }

            Iwipe.htmlDebug.log("new base url=" + newBaseElement, 2);
        }

        return res;
    }

    // rewrite the url attributes of html tags so that they
    // redirect through the proxy server
    private String rewriteUrls(String html) {
        WebClient client = null;
        try {
            // On failure the error is printed and a null client is passed to rewriteTag.
            client = WebSessionManager.getInstance().getClient(sessionId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HtmlRewriter hr = new HtmlRewriter(html);
        hr.lex.getClosingTags().setSize(0); // start with an empty list of closing tags
        while (hr.nextTag()) {
            String tag = hr.getTag().toLowerCase();

            String attrName = (String) tagUrlAttrs.get(tag);
            if (attrName != null) {
                rewriteTag(hr, attrName, client);
            }
        }

        return hr.toString();
    }

    /**
     * This method rewrites a tag that contains urls that should go
     * through the HTTP proxy.
     *
     * @param hr an HtmlRewriter for the tag to be rewritten
     * @param attrName the name of the attribute in the tag that
     * contains the url to be rewritten
     * @param client the web client of the current session
     */
    public void rewriteTag(HtmlRewriter hr, String attrName, WebClient client) {
        String url = hr.get(attrName);   // get the url to be rewritten

        if (url == null) {
            return;
        }
        String trimmedUrl = url.trim();

        // stop script rewriting
        if (trimmedUrl.length() >= 11 && trimmedUrl.substring(0, 11).equalsIgnoreCase("javascript:")) {
            Iwipe.htmlDebug.log("not rewriting " + hr.getTag() + " tag's " + attrName + " attribute because it contains 'javascript:' prefix", 4);
            return;
        }

        String protocolName = UrlUtility.get(url, UrlUtility.PROTOCOL_NAME);

        // An empty protocol means a relative url, which is also rewritten.
        if ((protocolName.length() == 0) ||
            protocolName.equalsIgnoreCase("http") ||
            protocolName.equalsIgnoreCase("https")) { // we only rewrite http and https URLs
        } else {
            return;
        }

        String absoluteUrl = UrlUtility.makeAbsoluteUrl(urlBase, url);

        try {
            String rewrittenUrl = null;

            // rewrite the url so that it is directed through the proxy
            rewrittenUrl = ProxyUrl.toString(absoluteUrl, sessionId);

            // now, replace the url if it was rewritten
            if (rewrittenUrl != null) {
                // If ProxyUrl throws, the error is printed and the attribute keeps its original
                // url.
                hr.put(attrName, rewrittenUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // map of variable names to variable values for javascript injected
    // into the html
    private HashMap javaScriptVars = new HashMap();

    // different variable names that will be set
    public static final String PROXY_URL_PREFIX_VAR = "\\$proxyUrlPrefix\\b";
    public static final String SESSION_ID_VAR = "\\$sessionId\\b";
    public static final String DD_KEY = "\\$ddKey\\b";

    /**
     * This function appends the dynamic disc javascript to the given html,
     * before the closing html tag if there is one, and returns that html.
     * The proxy url prefix, the session id and the number of dynamic disc
     * keys are set in the javascript.
     *
     * @param html the html to add the javascript to
     */
    public String insertJavaScript(String html) {
        HtmlRewriter hr = new HtmlRewriter(html);
        hr.lex.getClosingTags().setSize(0); // start with an empty list of closing tags

        // scan until the closing html tag
        String tag = null;
        // If no closing html tag is found, the loop reaches the end and the script is appended at
        // the end of the page.
        while (hr.nextTag()) {
            tag = hr.getTag().toLowerCase();
            if (tag.equals("/html")) {
                break;
            }
        }

        // set the variables that are inserted into the javascript
        javaScriptVars.clear();

        javaScriptVars.put(PROXY_URL_PREFIX_VAR, IsysHttpProxy.getProxyUrlPrefix());

        // set the session id
        javaScriptVars.put(SESSION_ID_VAR, sessionId);

        // set the number of dd keys
        javaScriptVars.put(DD_KEY, Integer.toString(Iwipe.getProperties().getDynDiscKeys()));

        hr.append(setJavaScriptParams(javascript, javaScriptVars)); // add dd javascript

        // Re-emits the closing html tag after the script; it is emitted only when the loop stopped
        // on it.
        if (tag != null && tag.equals("/html")) {
            hr.appendToken();
        }

        return hr.toString();
    }

    // runs through parameterName/parameterValue pairs and replaces all occurrances of parameterName in javascript with paramValue, then returns this new javascript
    private static String setJavaScriptParams(String javascript, Map paramValues) {
        try {
            String res = javascript;

            // set parameters
            Iterator it = paramValues.keySet().iterator();
            while (it.hasNext()) {
                String paramName = (String) it.next();
                String paramValue = (String) paramValues.get(paramName);

                Matcher paramRE = Pattern.compile(paramName).matcher(res);
                // When the name does not occur, res is left as it is.
                if (paramRE.find()) {
                    res = paramRE.replaceAll(paramValue);
                }
            }

            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Insert the given html string into the html after the given tag.  Only
     * the first instance of the specified tag is found.  The closing tag is
     * not checked or inserted after the inserted element.
     *
     * @param html the html in which the element will be inserted
     * @param parentTagName the name of the parent element (i.e. "head")
     * @param elemToInsert the html element to insert (i.e. "<link
     * rel=\"stylesheet\" type=\"text/css\"
     * href=\"example.com/css/news.css\">")
     */
    public static String insertElement(String html, String parentTagName, String elemToInsert) throws NoSuchTagException {
        Matcher parentTagRE;
        try {
            // The tag name becomes part of the pattern, and attributes inside the tag are matched
            // by [^>]*.
            parentTagRE = Pattern.compile("<" +parentTagName + "[^>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
            return html;
        }

        // Thrown so that callers can try a different parent tag.
        if (!parentTagRE.find()) {
            throw new NoSuchTagException();
        }

        // For example, "<head lang=x>" becomes "<head lang=x>" followed by the element, and only
        // the first match changes.
        return parentTagRE.replaceFirst(Matcher.quoteReplacement(parentTagRE.group(0) + elemToInsert));
    }

    /**
     * Command line testing.
     *
     * @param args command line arguments (ignored)
     */
    public static void main(String[] args) {
        try {
            // initialize an IsysHtmlHandler
            new StandardHtmlHandler();

            // test setJavaScriptParams
            Map params = new HashMap();
            params.put("\\$test\\b", "Sam");
            // With \b, this gives "hello Sam Sam+5 $testPooky".
            setJavaScriptParams("hello $test $test+5 $testPooky", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
