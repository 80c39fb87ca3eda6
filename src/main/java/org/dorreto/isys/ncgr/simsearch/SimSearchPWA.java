/*
 * Holds the coordinates, identity and positive counts, scores and strand of one alignment between
 * a query and a background sequence, along with the alignment's report text in a growable buffer.
 * It only stores values: whatever reads the report fills them in through the setters, and
 * compactFullText can shrink the buffer once the text is complete.
 */
package org.dorreto.isys.ncgr.simsearch;

import org.dorreto.isys.service.Sequence;

/**
 * One pairwise alignment (HSP) of a query with a background sequence, and its text in the
 * report. A score or expect of -1 means not yet read; start indices of 0 likewise.
 */
public class SimSearchPWA {
    private Sequence querySequence;
    private Sequence backgroundSequence;
    /**
     * getFullText returns this buffer itself, so callers append to it directly. setFullText swaps
     * in a different buffer.
     */
    private StringBuffer fullText = new StringBuffer();
    /**
     * The end indices also start at 0 until they are set.
     */
    private int queryStartIdx, queryEndIdx, matchStartIdx, matchEndIdx;
    private String strandOrientation;
    /**
     * Unlike score and expect, these counts have no marker for an unread value and simply default
     * to 0.
     */
    private int identities, positives;
    private double score = -1.0;
    private double expect = -1.0;

    public SimSearchPWA() {
    }

    public SimSearchPWA(Sequence query, Sequence background) {
        querySequence = query;
        backgroundSequence = background;
    }

    public Sequence getQuerySequence() { return querySequence; }

    public void setQuerySequence(Sequence s) { querySequence = s; }

    public Sequence getBackgroundSequence() { return backgroundSequence; }

    public void setBackgroundSequence(Sequence s) { backgroundSequence = s; }

    public StringBuffer getFullText() { return fullText; }

    public void setFullText(StringBuffer text) { fullText = text; }

    /**
     * Frees the unused room of the text buffer.
     */
    public void compactFullText() { fullText.trimToSize(); }

    public int getQueryStartIdx() { return queryStartIdx; }

    public void setQueryStartIdx(int i) { queryStartIdx = i; }

    public int getQueryEndIdx() { return queryEndIdx; }

    public void setQueryEndIdx(int i) { queryEndIdx = i; }

    public int getMatchStartIdx() { return matchStartIdx; }

    public void setMatchStartIdx(int i) { matchStartIdx = i; }

    public int getMatchEndIdx() { return matchEndIdx; }

    public void setMatchEndIdx(int i) { matchEndIdx = i; }

    public String getStrandOrientation() { return strandOrientation; }

    public void setStrandOrientation(String s) { strandOrientation = s; }

    public int getIdentities() { return identities; }

    public void setIdentities(int i) { identities = i; }

    public int getPositives() { return positives; }

    public void setPositives(int i) { positives = i; }

    public double getScore() { return score; }

    public void setScore(double d) { score = d; }

    public double getExpect() { return expect; }

    public void setExpect(double d) { expect = d; }
}
