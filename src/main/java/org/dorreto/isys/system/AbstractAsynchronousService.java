package org.dorreto.isys.system;

import javax.swing.Icon;

/**
 * Base of the services that work on a thread of their own: it keeps the requester, the worker
 * thread and the state of the current run.
 */
public abstract class AbstractAsynchronousService implements AsynchronousService {
    protected DefaultAsynchronousServiceState asyncState;
    protected AsynchronousCallback requester;
    protected Thread t;
    private final ServiceProvider serviceProvider;
    private final String displayName;
    private final String description;

    public AbstractAsynchronousService(ServiceProvider sp, String displayName, String description) {
	this.serviceProvider = sp;
	this.displayName = displayName;
	this.description = description;
    }

    /**
     * The service's work when run for a collection of data.
     */
    public abstract IsysObjectCollection doExecute() throws InterruptedException;

    public void setAsynchronousRequester(AsynchronousCallback requester) {
	this.requester = requester;
    }

    /**
     * Runs the work on a new thread, with a new state.
     */
    protected void executeAsynchronously(Runnable work) {
	// A fresh state for each run, so the times of an earlier run are not carried over.
	asyncState = new DefaultAsynchronousServiceState();
	// Each call starts a new thread and replaces t, so a cancel reaches only the latest run.
	t = new Thread(work);
	t.start();
    }

    /**
     * Interrupts the worker thread.
     */
    public void cancelAsynchronousOperation() {
	// t stays null until the first run, so a cancel before any run does nothing.
	if (t != null)
	    t.interrupt();
    }

    public ServiceProvider getServiceProvider() { return serviceProvider; }

    public String getDisplayName() { return displayName; }

    public String getDescription() { return description; }

    public Icon getSmallIcon() { return null; }
}
