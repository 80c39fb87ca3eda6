package org.dorreto.isys.system;

/**
 * A service that can be started on its own, with no input data.
 */
public interface EntryPointService extends Service {
}
