/*
 * Adds events to a `TimeQueue` built with the given interval; each item `TimeQueue` passes to
 * `target` is handed to the listener, and items arriving while no listener is set are dropped.
 */
package org.dorreto.isys.ncgr.util;

import java.util.EventObject;

public class BufferedEventQueue extends TimeQueue {

    private BufferedEventListener listener;

    public BufferedEventQueue(int interval) {
	super(interval);
    }

    public void queueEvent(EventObject e) {
	addToQueue(e);
    }

    public void setListener(BufferedEventListener listener) {
	this.listener = listener;
    }

    public void target(Object o) {
	if (listener != null) {
	    listener.bufferedEventArrived((EventObject)o);
	}
    }
}
