package org.dorreto.isys.service;

import org.dorreto.isys.system.Client;
import org.dorreto.isys.system.Service;

/**
 * Shows similarity search results, synchronized with the given partner (may be null).
 */
public interface SimSearchBrowserService extends Service {
    /**
     * Returns the Client that shows these results.
     */
    Client execute(SimSearchResults results, Client syncPartner);
}
