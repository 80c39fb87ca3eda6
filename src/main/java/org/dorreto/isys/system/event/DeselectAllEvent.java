package org.dorreto.isys.system.event;

/**
   This event is sent to cause all objects to be deselected.
 */
public class DeselectAllEvent extends IsysEvent implements GuiEvent {
    // no constructors, it applies to all objects

}
