package org.dorreto.isys.ncgr.util;

/** 
 * Holds the most recently added object and, every interval
 * milliseconds, passes it to target() and clears it.  This allows to
 * implement objects that call target(...) when the arguments are
 * otherwise being worked on repetitively so target() isn't called
 * too much.
 */
public abstract class TimeQueue extends Thread {
    private int interval;
    private Object object;
    private volatile boolean killed = false;
    private volatile boolean callOnNull = false;

    public TimeQueue(int delay) {
	interval = delay;
	// The thread starts here, so subclass constructors run while it may already be sleeping in
	// run().
	start();
    }

    public void kill() {
	killed = true;
    }

    public void callWhenEmpty(boolean onNull) {
	callOnNull = onNull;
    }

    public void setInterval(int delay) {
	interval = delay;
    }

    public abstract void target(Object object);

    public void run() {
	while (! killed) {
	    try {
		sleep(interval);
	    } catch (Exception e) {}
	    synchronized (this) {
		if ( (object != null) ||
		     callOnNull ) {
		    // This runs under the lock, so addToQueue waits until target returns. Only the latest
		    // object since the last tick is delivered.
		    target(object);
		    object = null;
		}
	    }
	}
    }

    public synchronized void addToQueue(Object newObject) {
	// Overwrites any pending object; at most one is kept.
	object = newObject;
    }

}
