package org.dorreto.isys.system.event;

/**
   This is a marker for events that are user GUI oriented.
 */
public interface GuiEvent { }
