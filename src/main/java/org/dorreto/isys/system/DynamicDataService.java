package org.dorreto.isys.system;

/**
 * A service that makes more data from a given collection of data; offered by dynamic
 * discovery.
 */
public interface DynamicDataService extends Service {
}
