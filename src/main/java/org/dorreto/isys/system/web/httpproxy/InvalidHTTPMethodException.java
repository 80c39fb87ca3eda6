package org.dorreto.isys.system.web.httpproxy;

/**
 * An exception signalling an invalid HTTP method.
 *
 */
public class InvalidHTTPMethodException extends Exception {
    /**
     * Carries no message.
     */
    public InvalidHTTPMethodException() {
        super();
    }

    /**
     * The message describes the method that was not accepted.
     */
    public InvalidHTTPMethodException(String message) {
        super(message);
    }
}
