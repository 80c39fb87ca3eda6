package org.dorreto.isys.system.jena;

/**
   Wraps a failure to make IsysAttributes from RDF data.
 */
public class SomeAppropriateException extends Exception {
    public SomeAppropriateException(Throwable cause) {
        // Keeps the cause, so the original failure and its stack trace are not lost.
        super(cause);
    }
}
