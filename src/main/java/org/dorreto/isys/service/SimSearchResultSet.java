package org.dorreto.isys.service;

import java.util.List;

/**
 * The queries and databases of a launch, and a result per query and database pair.
 */
public interface SimSearchResultSet {
    List getQuerySeqs();
    List getBkgLibs();
    /**
     * Holds one result per query and database pair: for example, 2 queries and 3 databases give 6
     * results.
     */
    List getResults();
}
