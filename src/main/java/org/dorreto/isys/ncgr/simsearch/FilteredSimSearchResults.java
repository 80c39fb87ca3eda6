/*
 * Builds a results object that takes the query, program, version, database, parameters, run date
 * and texts of another SimSearchResults, and wraps its homologies in a FilteredArrayList over the
 * given filters.
 */
package org.dorreto.isys.ncgr.simsearch;

import org.dorreto.isys.ncgr.util.Filter;
import org.dorreto.isys.ncgr.util.FilteredArrayList;
import org.dorreto.isys.service.SimSearchResults;

/**
 * Copy of SimSearchResults whose homologies are filtered.
 */
public class FilteredSimSearchResults extends SimSearchResultsImpl
{
    protected FilteredSimSearchResults() {  }
    
    public FilteredSimSearchResults(Filter[] filters, SimSearchResults results) {
        super();
        querySequence = results.getQuerySequence();
        programName = results.getProgramName();
        version = results.getVersion();
        dbSearched = results.getDbSearched();
        parameters = results.getParameters();
        dateRun = results.getDateRun();
        text = results.getText();
        headerText = results.getHeaderText();
        searchStatisticsText = results.getSearchStatisticsText();
        // Only the homologies go through the filters; every other field is taken as the source
        // returns it.
        homologies = new FilteredArrayList(filters, results.getHomologies());
    }
    
}
