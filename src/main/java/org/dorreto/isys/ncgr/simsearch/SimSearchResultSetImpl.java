package org.dorreto.isys.ncgr.simsearch;

import java.util.List;

import org.dorreto.isys.service.SimSearchResultSet;

/**
 * The queries and databases of a launch; the results are added in query-major, database-minor
 * order as each search ends.
 */
public class SimSearchResultSetImpl implements SimSearchResultSet {
    private final List querySeqs;
    private final List bkgLibs;
    private final List results;

    /**
     * Keeps the caller's lists themselves, not copies, so results the caller adds later are seen
     * through getResults.
     */
    public SimSearchResultSetImpl(List querySeqs, List bkgLibs, List results) {
        this.querySeqs = querySeqs;
        this.bkgLibs = bkgLibs;
        this.results = results;
    }

    public List getQuerySeqs() { return querySeqs; }

    public List getBkgLibs() { return bkgLibs; }

    public List getResults() { return results; }
}
