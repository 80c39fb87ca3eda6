/*
 * Collects what one query against one database produced: the program, version, database and date
 * of the run, the report's header and statistics text in growable buffers, and the hits as
 * Homology objects in the order they are added. getAnalysisDescription and print render these
 * fields as text. Both read the fields as they stand, so their output shows only what has been set
 * so far.
 */
package org.dorreto.isys.ncgr.simsearch;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dorreto.isys.service.Homology;
import org.dorreto.isys.service.Sequence;
import org.dorreto.isys.service.SimSearchResults;

/**
 * The results of one query against one database, as read from a BLAST report: the report's
 * header and statistics, and the hits in report order, best first.
 */
public class SimSearchResultsImpl implements SimSearchResults {
    protected Sequence querySequence;
    protected String programName;
    protected String version;
    protected String dbSearched;
    /**
     * There is no setter, so this stays null unless a subclass assigns the protected field.
     */
    protected Object parameters;
    protected String dateRun;
    /**
     * This field has no setter either, so getText returns null unless a subclass assigns it.
     */
    protected String text;
    /**
     * The getters return these live buffers, so readers of the report append lines to them
     * directly.
     */
    protected StringBuffer headerText = new StringBuffer();
    protected StringBuffer searchStatisticsText = new StringBuffer();
    /**
     * getHomologies returns this list itself, so changes made through it show up in both rendering
     * methods.
     */
    protected List homologies = new ArrayList();

    public SimSearchResultsImpl() {
    }

    public SimSearchResultsImpl(Sequence query, String dateRun) {
        this.querySequence = query;
        this.dateRun = dateRun;
    }

    public Sequence getQuerySequence() { return querySequence; }

    public void setQuerySequence(Sequence s) { querySequence = s; }

    public String getProgramName() { return programName; }

    public void setProgramName(String s) { programName = s; }

    public String getVersion() { return version; }

    public void setVersion(String s) { version = s; }

    public String getDbSearched() { return dbSearched; }

    public void setDbSearched(String s) { dbSearched = s; }

    public Object getParameters() { return parameters; }

    public String getDateRun() { return dateRun; }

    public String getText() { return text; }

    public StringBuffer getHeaderText() { return headerText; }

    public void setHeaderText(StringBuffer b) { headerText = b; }

    public StringBuffer getSearchStatisticsText() { return searchStatisticsText; }

    public List getHomologies() { return homologies; }

    public void addHomology(Homology h) { homologies.add(h); }

    /**
     * The text of the "About Search" view: the run, then the report's header and statistics.
     */
    public String getAnalysisDescription() {
        // String concatenation prints unset fields as "null", so with neither programName nor
        // version set the first line reads "Program: null null". Only the query is guarded and
        // becomes an empty string.
        return "Program: " + programName + " " + version + "\nDatabase: " + dbSearched
            + "\nQuery: " + (querySequence == null ? "" : querySequence.getId())
            + "\nRun: " + dateRun + "\nHits: " + homologies.size()
            + "\n\n" + headerText + "\n" + searchStatisticsText;
    }

    /**
     * Prints what was read: the run, then each hit and its alignments.
     */
    public void print(PrintStream out) {
        out.println("program: " + programName + " " + version);
        out.println("database: " + dbSearched);
        if (querySequence != null)
            out.println("query: " + querySequence.getId() + " (" + ((SequenceImpl) querySequence).getLength() + " letters)");
        out.println("hits: " + homologies.size());
        for (Iterator it = homologies.iterator(); it.hasNext();) {
            Homology h = (Homology) it.next();
            // Each hit's background sequence must also be a SequenceImpl, and each entry of its
            // PWA list must be a SimSearchPWA, or the casts throw.
            SequenceImpl s = (SequenceImpl) h.getBackgroundSequence();
            out.println(s.getId() + "\t" + s.getDescription() + "\tlength " + s.getLength()
                        + "\tscore " + h.getScore() + "\texpect " + h.getExpect());
            for (Iterator p = h.getPWAs().iterator(); p.hasNext();) {
                SimSearchPWA pwa = (SimSearchPWA) p.next();
                // The strand part is left out entirely when no orientation was set.
                out.println("  HSP score " + pwa.getScore() + " expect " + pwa.getExpect()
                            + " identities " + pwa.getIdentities() + " positives " + pwa.getPositives()
                            + " query " + pwa.getQueryStartIdx() + "-" + pwa.getQueryEndIdx()
                            + " sbjct " + pwa.getMatchStartIdx() + "-" + pwa.getMatchEndIdx()
                            + (pwa.getStrandOrientation() == null ? "" : " strand " + pwa.getStrandOrientation()));
            }
        }
    }
}
