/*
 * Stand-in for sunlabs.brazil.util.http.SecureHttpRequest, the HTTPS request of the Brazil
 * toolkit, which the Brazil 2.3.1 jar on Maven Central lacks. Written for this project from
 * how IsysHttpProxy uses it: an HttpRequest for an https URL, whose connection to the remote
 * host runs over TLS (JSSE). Through a network proxy the request goes to the proxy as
 * HttpRequest sends it.
 */
package sunlabs.brazil.util.http;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.SSLSocketFactory;

public class SecureHttpRequest extends HttpRequest {
    public static final int HTTPS_PORT = 443;

    public SecureHttpRequest(String httpsUrl) {
	super("http" + httpsUrl.substring(httpsUrl.indexOf(':')));
	try {
	    url = new URL(httpsUrl);
	} catch (MalformedURLException e) {
	    throw new IllegalArgumentException(e.toString());
	}
	port = (url.getPort() == -1) ? HTTPS_PORT : url.getPort();
    }

    void openSocket(boolean reuse) throws IOException {
	if (proxyHost != null) {
	    super.openSocket(reuse);
	    return;
	}
	hs = new HttpSocket(host, port);
	hs.sock = ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(hs.sock, host, port, true);
	hs.in = new BufferedInputStream(hs.sock.getInputStream());
	hs.out = new BufferedOutputStream(hs.sock.getOutputStream());
	under = hs.in;
	in = new HttpInputStream(under);
    }

    // a TLS connection is never handed back to the pool of plain connections
    void closeSocket(boolean reuse) {
	super.closeSocket(false);
    }
}
