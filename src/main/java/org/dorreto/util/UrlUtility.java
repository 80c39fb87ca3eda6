package org.dorreto.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import sunlabs.brazil.util.http.HttpUtil;

/**
 * A collection of methods to deal with URLs.
 * 
 */
public class UrlUtility {

    public static final int DEFAULT_HTTP_PORT=80;

    public static final String HTTP_PROTOCOL_NAME="http";
    public static final String HTTPS_PROTOCOL_NAME="https";
    public static final String PROTOCOL_DELIM=":";
    public static final String HOST_DELIM="//";
    public static final String PORT_DELIM=":";
    public static final String PATH_DELIM="/";
    public static final String ANCHOR_DELIM="#";
    public static final String QUERY_DELIM="?";
    public static final String QUERY_PARAM_DELIM="&";
    public static final String QUERY_PARAM_VALUE_DELIM="=";

    /**
     * Bit flags for doing the extracting
     */
    public static final int PROTOCOL_NAME=0x1; 
    /**
     * Each part has its own bit so callers can OR them together. get() always emits the parts in
     * URL order, whatever order the bits are given in.
     */
    public static final int PROTOCOL_DELIMITER=0x2;
    public static final int HOST=0x4;
    public static final int HOST_DELIMITER=0x8;
    public static final int PORT=0x10;
    public static final int FILE_DIR=0x20;
    public static final int FILE_NAME=0x40;
    public static final int QUERY=0x80;
    public static final int ANCHOR=0x100;
    
    /**
     * Common groupings of bit flags
     */
    public static final int PROTOCOL_PREFIX=PROTOCOL_NAME | PROTOCOL_DELIMITER;
    public static final int PREFIX=PROTOCOL_PREFIX | HOST_DELIMITER | HOST | PORT;
    public static final int FILE_PATH=FILE_DIR | FILE_NAME;
    public static final int DIR_BASE=PROTOCOL_PREFIX | HOST_DELIMITER | HOST | PORT | FILE_DIR;
    public static final int BASIC=PROTOCOL_PREFIX | HOST_DELIMITER | HOST | PORT | FILE_DIR | FILE_NAME;
    public static final int FULL=BASIC | QUERY | ANCHOR;
    
    private static Pattern urlRE;
    static {
        try {
            // Groups: 1 protocol with ":", 3 "//", 4 host, 5 port with ":", 6 path, and 7 and 8
            // query or anchor in either order. Every group is optional, so find() always matches
            // from the start, possibly with an empty match.
            urlRE=Pattern.compile("^(https?:)?((//)([A-z0-9._\\-]+)(:[0-9]+)?)?(/[^\\?#]*|[^\\?#]+)?([\\?#][^\\?#]*)?([\\?#].*)?");
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Extract parts of a URL given.
     *
     * @param url the url to get the above parts from. If null empty string is returned.
     * @param items an bit OR of all of the URL items desired.
     * @return a String of the requested items in the format of the URL
     */
    public static String get(String url, int items) {
        if (url == null) return "";
      
        String protocol=null, hostDelim=null, host=null, port=null, filePath=null, tmp1=null, tmp2=null;
        String query=null, anchor=null;
      
        // Each call takes a Matcher of its own, since requests are served on several threads.
        Matcher urlRE = UrlUtility.urlRE.matcher(url);
        urlRE.find();
        
        protocol=urlRE.group(1); // includes ":"
        hostDelim=urlRE.group(3);
        host=urlRE.group(4);
        port=urlRE.group(5); // includes ":"
        filePath=urlRE.group(6);
        // check for query or anchor, can be either in group 7 or 8
        tmp1=urlRE.group(7);
        tmp2=urlRE.group(8);
        
        // Whichever of groups 7 and 8 begins with "?" is the query, and "#" marks the anchor. For
        // "/a?x#y", group 7 is "?x" and group 8 is "#y".
        if (tmp1 != null) {
            if (tmp1.startsWith(QUERY_DELIM)) query=tmp1;
            else if (tmp1.startsWith(ANCHOR_DELIM)) anchor=tmp1;
        }
        if (tmp2 != null) {
            if (tmp2.startsWith(QUERY_DELIM)) query=tmp2;
            else if (tmp2.startsWith(ANCHOR_DELIM)) anchor=tmp2;
        }
        
        StringBuffer res=new StringBuffer();
        
        // "http:" gives "http" for PROTOCOL_NAME and ":" for PROTOCOL_DELIMITER.
        if ((items & PROTOCOL_NAME) != 0 && protocol != null) 
            res.append(protocol.substring(0, protocol.length()-1)); // remove :
        if ((items & PROTOCOL_DELIMITER) != 0 && protocol != null) 
            res.append(protocol.substring(protocol.length()-1)); // only get :
        if ((items & HOST_DELIMITER) != 0 && hostDelim != null) {
            res.append(hostDelim);
        }
        if ((items & HOST) != 0 && host != null) {
            if ((items & PROTOCOL_PREFIX) != 0 && (items & HOST_DELIMITER) == 0) {
                // add delimiter for host when a protocol part is requested
                res.append(HOST_DELIM);
            }
            res.append(host);
        }
        if ((items & PORT) != 0 && port != null) {
            if ((items & HOST) != 0)
                // this will include ":"
                res.append(port);
            else
                // this will not include ":"
                res.append(port.substring(PORT_DELIM.length())); // remove :
        }
        if ((items & FILE_DIR) != 0 && filePath != null) {
            // FILE_DIR keeps everything through the last "/", and FILE_NAME keeps what follows it.
            // "/a/b.html" gives "/a/" and "b.html". A path with no "/" is all file name.
            String fileDir=filePath.substring(0, filePath.lastIndexOf(PATH_DELIM)+1);
            res.append(fileDir);
        }
        if ((items & FILE_NAME) != 0 && filePath != null) {
            String fileName=filePath.substring(filePath.lastIndexOf(PATH_DELIM)+1);
            res.append(fileName);
        }
        // "?" is kept only when some part below QUERY is also requested. QUERY alone, or
        // QUERY|ANCHOR, gives the bare contents, e.g. "x=1".
        if ((items & QUERY) != 0 && query != null) {
	    // if we only want query, remove delim, otherwise keep it to separate from other parts
            if ((items & ~(QUERY | ANCHOR)) < QUERY && (items & ~(QUERY | ANCHOR)) > 0)
                res.append(query);
            else 
                res.append(query.substring(QUERY_DELIM.length())); // only get query's contents
        }
        if ((items & ANCHOR) != 0 && anchor != null) {
            // "#" is kept when any other part, including QUERY, is requested. ANCHOR alone gives
            // the bare contents.
            if ((items & ~(ANCHOR)) < ANCHOR && (items & ~(ANCHOR)) > 0)
                res.append(anchor);
            else
                res.append(anchor.substring(ANCHOR_DELIM.length())); // only get anchor's contents
        }
        
        return res.toString();
    }
    
    /**
     * Takes some URL parts and makes a complete URL.  This method
     * exists as it may not be best to just add in the URL parts in a
     * naive concatenation fashion.  I suppose this method is not too
     * much different, we don't do any complex validation.
     * 
     * @param protocol the protocol (can include ":")
     * @param host the host (can start with "//", which is what should be used 
     * when not NULL/empty)
     * @param port the port (can start with ":").
     * @param filePath the filepath (typically starts with "/")
     * @param anchor the anchor (can start with "#")
     * @param query the query (can start with "?")
     */
    public static String makeUrl(String protocol, String host, String port, 
                                 String filePath, String anchor, String query) {
        // Output order is protocol, host, port, path, query, anchor. A blank value (empty after
        // trim) is skipped, but a non-blank one is appended untrimmed.
        StringBuffer res=new StringBuffer();
        
        if (protocol != null && protocol.trim().length() > 0) {
            res.append(protocol);
            if (!protocol.endsWith(":"))
                res.append(":");
        }
        
        if (host != null && host.trim().length() > 0) {
            if (!host.startsWith("//"))
                res.append("//");
            
            res.append(host);
            
            // The port is written only inside a non-blank host, so a port given with no host is
            // dropped.
            if (port != null && port.trim().length() > 0) {
                if (!port.startsWith(":"))
                    res.append(":");
                res.append(port);
            }
        }
        
        if (filePath != null && filePath.trim().length() > 0) {
            if (!res.toString().endsWith("/") && !filePath.startsWith("/"))
                // add in "/" if one wasn't given.
                res.append("/");
            res.append(filePath);
        }
        if (query != null && query.trim().length() > 0) {
            if (!res.toString().endsWith("?") && !query.startsWith("?"))
                res.append("?");
            res.append(query);
        }
        if (anchor != null && anchor.trim().length() > 0) {
            if (!res.toString().endsWith("#") && !anchor.startsWith("#"))
                res.append("#");
            res.append(anchor);
        }
        
        return res.toString();
    }
    
    /**
     * Takes a base URL and makes relative url's absolute.  It is
     * different from Java's java.net.URL in the handling of the URL
     * string, and there is no port default setting as done with
     * Java's impl.
     * 
     * @param urlBase base url path, must include protocol://host for it
     * to be an absolute url
     * @param url an absolute or relative url
     * @return url given if absolute, or an absolute url for url given
     */
    public static String makeAbsoluteUrl(String urlBase, String url) {
        // Three cases, tested in order: url starting "//" after its protocol, url starting "/",
        // and anything else, which is taken as relative to the base's directory.
        String urlProtocolName=get(url, PROTOCOL_NAME);
        String urlBaseProtocolName=get(urlBase, PROTOCOL_NAME);
        // keep copy of original url to use if it does have a protocol
        String origUrl=url;
        // Strips "http:" from url so the later prefix tests see what follows the protocol.
        if (urlProtocolName.length() > 0)
            url=url.substring(urlProtocolName.length()+1); // remove the protocol
        
        // if it's a hostdelim and no protocol, return given
        // need to do this first as protocol might be the only missing part
        // note: comparing this way is not ideal - really want to check prefix string from end of value
        // (or as 'prefix' here, the front of the url string)...really a rewrite should be done
        // here.
        if (url.startsWith(HOST_DELIM)) {
            if (urlProtocolName.length() != 0) 
                return origUrl;
            else 
                return TextManipulation.concatWithDelim(urlBaseProtocolName, url, PROTOCOL_DELIM);
        }
        
        if (url.startsWith(PATH_DELIM)) {
            // concat url base with url delimited by /
            // remove the file path part from url base (including any / at end)
            String prefix;
            // When url has its own protocol, only the base's host is kept, not its port.
            if (urlProtocolName.length() == 0) {
                prefix=get(urlBase, PREFIX);
            } else {
                // if url has a protocol, grab base url host
                prefix=urlProtocolName+PROTOCOL_DELIM+
                    get(urlBase, HOST_DELIMITER | HOST);
            }
            return TextManipulation.concatWithDelim(prefix, url, PATH_DELIM);
        }
        
        if (urlProtocolName.length() == 0) {
            // add in protocol if it wasn't present (want absolute url)
            urlBase=get(urlBase, DIR_BASE);
        } else {
            // append url string protocol to rest of base url (without
            // the protocol)
            urlBase=urlProtocolName+get(urlBase, DIR_BASE)
                .substring(urlBaseProtocolName.length());
        }
        
        // assume through previous swiches this is last portion of url now
        return TextManipulation.concatWithDelim(urlBase, url, PATH_DELIM);
    }
    
    /**
     * Adds a URL query param.  A query string begins with a ? and
     * reserved character such as & and = may be used in their normal
     * query-related function.
     * 
     * It handles the initial question mark: if the URL has no query
     * yet, the resulting string will have the question mark.
     */
    public static String addQueryParam(String url, String paramName, String paramValue) {
        StringBuffer result=new StringBuffer(url);
        // Any "?" in url counts as an existing query. "/p" with ("a", "b") gives "/p?a=b", and
        // adding ("c", "d") then gives "/p?a=b&c=d".
        int queryPos=url.indexOf(QUERY_DELIM);
        if (queryPos == -1)
            result.append(QUERY_DELIM);
        else
            result.append(QUERY_PARAM_DELIM);
        
        result.append(HttpUtil.urlEncode(paramName));
        result.append(QUERY_PARAM_VALUE_DELIM);
        result.append(HttpUtil.urlEncode(paramValue));
        
        return result.toString();
    }
    
    /**
     * Returns all of the given MultiMap parameters as a query string.
     * I would check if they are already escaped, but I don't have a
     * good way by looking at the string itself.
     */
    public static String makeQueryString(MultiMap args) {
        StringBuffer result=new StringBuffer();
        boolean first=true;
        for(Iterator it=args.keySet().iterator(); it.hasNext();) {
            // Keys and values must be Strings, or the casts throw ClassCastException. Only values
            // are URL-encoded. An empty map gives "".
            String name=(String) it.next();
            Collection values=args.getAll(name);
            // keys without values have nothing to add
            if (values == null) continue;
            for(Iterator it2=values.iterator(); it2.hasNext();) {
                String value=(String) it2.next();
                if (!first) {
                    result.append(UrlUtility.QUERY_PARAM_DELIM);
                } else {
                    first=false;
                }
                result.append(name)
                    .append(UrlUtility.QUERY_PARAM_VALUE_DELIM)
                    .append(HttpUtil.urlEncode(value));
            }
        }
        return result.toString();
    }
  
    /**
     * Make a full url from a URL and query string.
     * 
     * Assumption: 'url' does not have a query string already
     *
     * @param url
     * @param queryStr url encoded name-value pairs
     * @return full URL string
     */
    public static String makeFullUrl(String url, String queryStr) {
        // Rejects any "?" in url. ("/p", "a=b") gives "/p?a=b". A null or empty queryStr returns
        // url unchanged.
        if (url.indexOf(UrlUtility.QUERY_DELIM) != -1) {
            throw new IllegalArgumentException("'url' must not have a query "+
					       " string");
        }
        return TextManipulation.concatWithDelim(url, queryStr, UrlUtility.QUERY_DELIM);
    }
}
