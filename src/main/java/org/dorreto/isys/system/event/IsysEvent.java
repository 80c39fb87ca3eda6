package org.dorreto.isys.system.event;

import org.dorreto.isys.system.IsysObjectCollection;

/**
   IsysEvent is the base class for all ISYS events. An IsysEvent
   conceptually has a set of IsysObjects associated with it, although
   it is possible to have an event with an empty set of IsysObjects;
   this means an operation that applies to all objects.
 */
public abstract class IsysEvent {
    private IsysObjectCollection _data;

    public IsysEvent(IsysObjectCollection data) {
        _data = data;
    }

    /**
     * Leaves the data null, so getData returns null; the subclasses with no constructors, which
     * apply to all objects, rely on this.
     */
    public IsysEvent() {
    }

	public IsysObjectCollection getData() {
		return _data;
	}

}
