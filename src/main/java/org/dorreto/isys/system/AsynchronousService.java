package org.dorreto.isys.system;

/**
 * A service that works in the background and reports to its requester.
 */
public interface AsynchronousService extends Service {
    void setAsynchronousRequester(AsynchronousCallback requester);
    /**
     * Asks the running work to stop; the requester is then given a null result.
     */
    void cancelAsynchronousOperation();
}
