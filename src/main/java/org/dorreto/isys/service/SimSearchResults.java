package org.dorreto.isys.service;

import java.util.List;

/**
 * The results of one query against one database.
 */
public interface SimSearchResults {
    Sequence getQuerySequence();
    String getProgramName();
    String getVersion();
    /**
     * Names the one database this result was searched against; the query comes from
     * getQuerySequence().
     */
    String getDbSearched();
    Object getParameters();
    String getDateRun();
    String getText();
    StringBuffer getHeaderText();
    StringBuffer getSearchStatisticsText();

    /**
     * The hits, best first.
     */
    List getHomologies();
}
