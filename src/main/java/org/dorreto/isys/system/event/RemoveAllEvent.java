package org.dorreto.isys.system.event;

/**
   This event tells all listeners to remove any objects they may have and
   reset their internal states.
 */
public class RemoveAllEvent extends IsysEvent implements DataEvent {
    // no constructor, applies to all items

}
