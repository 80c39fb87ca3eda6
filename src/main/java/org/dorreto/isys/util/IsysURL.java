package org.dorreto.isys.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * URL access for ISYS components: a GET, or a POST of the given body. It goes through
 * java.net, so the JVM's http.proxyHost and http.proxyPort settings apply.
 */
public class IsysURL {
    private final URL url;
    private final String postData;

    public IsysURL(String url) throws IOException {
	this(url, null);
    }

    public IsysURL(String url, String postData) throws IOException {
	// A malformed URL fails here, as a MalformedURLException, and not later when the stream is
	// opened.
	this.url = new URL(url);
	this.postData = postData;
    }

    public InputStream openStream() throws IOException {
	URLConnection conn = url.openConnection();
	if (postData != null) {
	    // doOutput must be set before getOutputStream; for HTTP, writing a body makes the request
	    // a POST.
	    conn.setDoOutput(true);
	    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	    OutputStream out = conn.getOutputStream();
	    // getBytes uses the platform default charset.
	    out.write(postData.getBytes());
	    out.close();
	}
	return conn.getInputStream();
    }
}
