package org.dorreto.isys.system.web.httpproxy;

/**
 * An exception signalling a bad proxy url.
 *
 */
public class BadProxyUrlException extends Exception {
    /**
     * The message describes which proxy url was bad.
     */
    public BadProxyUrlException(String message) {
        super(message);
    }
}
