package org.dorreto.isys.system.event;

/**
   This event is sent to cause all objects with the HideableIsysAttribute
   attribute to become visible after being hidden.
 */
public class ShowAllEvent extends IsysEvent implements GuiEvent {
    // no constructors, it applies to all objects

}
