package org.dorreto.isys.system.event;

/**
   This is a marker for data events, which should be acted on by the
   data managers.
 */
public interface DataEvent { }
