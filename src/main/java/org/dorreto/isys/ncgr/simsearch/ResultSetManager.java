/*
 * Observes a search result set. Each notification walks only the results added since the last one,
 * and the shown counter ensures each result is handled once. A result with homologies goes, with
 * the sync partner, to the SimSearchBrowserService looked up from Isys; an empty one raises an
 * information dialog naming the query id and the database searched.
 */
package org.dorreto.isys.ncgr.simsearch;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;

import org.dorreto.isys.service.SimSearchBrowserService;
import org.dorreto.isys.service.SimSearchResultSet;
import org.dorreto.isys.service.SimSearchResults;
import org.dorreto.isys.system.Client;
import org.dorreto.isys.system.Isys;

/**
 * Shows each result of a launch of several searches as it arrives: a browser on its hits, or
 * a notice that it found none.
 */
public class ResultSetManager implements Observer {
    private final SimSearchResultSet resultSet;
    private final Client syncPartner;
    /**
     * Index of the next result to handle; it only grows, so this relies on results being appended
     * and never reordered or removed.
     */
    private int shown = 0;

    public ResultSetManager(SimSearchResultSet resultSet, Client syncPartner) {
        this.resultSet = resultSet;
        this.syncPartner = syncPartner;
    }

    /**
     * Synchronized so that two notifications arriving together can't handle the same index twice.
     */
    public synchronized void update(Observable o, Object arg) {
        List results = resultSet.getResults();
        // With shown at 2 and five results, indexes 2, 3 and 4 are handled and shown ends at 5.
        for (; shown < results.size(); shown++) {
            SimSearchResults ssr = (SimSearchResults) results.get(shown);
            if (ssr.getHomologies().size() > 0) {
                SimSearchBrowserService browserSvc =
                    (SimSearchBrowserService) Isys.getInstance().getService(SimSearchBrowserService.class);
                browserSvc.execute(ssr, syncPartner);
            } else {
                // showMessageDialog is modal, so this update waits, still holding the lock, until
                // the notice is dismissed.
                JOptionPane.showMessageDialog(null, "Search found no matches (" + ssr.getQuerySequence().getId()
                                              + "/" + ssr.getDbSearched() + ")", "No matches",
                                              JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }
}
