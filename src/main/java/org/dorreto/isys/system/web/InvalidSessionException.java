package org.dorreto.isys.system.web;

/**
 * An unknown, duplicate or badly formed session id.
 */
public class InvalidSessionException extends Exception {
    public InvalidSessionException(String message) {
	// Carries only a message; no cause is chained.
	super(message);
    }
}
