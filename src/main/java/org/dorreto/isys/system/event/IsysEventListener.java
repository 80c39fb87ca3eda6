package org.dorreto.isys.system.event;

/**
   IsysEventListener defines a minimal interface to which
   IsysEventSystem can use to deliver event notices.
 */
public interface IsysEventListener {

    /**
     * The event's data is null for events that apply to all objects.
     */
    void handleEvent(IsysEvent event);

}
