package org.dorreto.isys.system;

/**
 * Receives the result of an asynchronous service; null when it was cancelled.
 */
public interface AsynchronousCallback {
    /**
     * Check result for null first, since a cancelled run delivers null.
     */
    void returnAsynchronousResult(Object result, AsynchronousService service);
}
