package org.dorreto.isys.system;

/**
 * Marks a component instance (a window, a web client) that takes part in the ISYS event
 * system.
 */
public interface Client {
}
