/*
 * The constructor takes the query and a list of SimSearchPWA alignments and folds them, once, into
 * the highest score and the lowest expect. The background sequence is not stored; each call reads
 * it from the first alignment in the list.
 */
package org.dorreto.isys.ncgr.simsearch;

import java.util.Iterator;
import java.util.List;

import org.dorreto.isys.service.Homology;
import org.dorreto.isys.service.Sequence;

/**
 * One hit: the alignments of the query with one background sequence. Its score and expect are
 * those of its best alignment.
 */
public class HomologyImpl implements Homology {
    private final Sequence querySequence;
    private final List pwas;
    /**
     * With an empty list these starting values stay in place; scores 50 and 80 with expects 1e-5
     * and 1e-9 give 80 and 1e-9, which can come from different alignments.
     */
    private double score = -1.0;
    private double expect = Double.MAX_VALUE;

    public HomologyImpl(Sequence query, List pwas) {
        this.querySequence = query;
        this.pwas = pwas;
        for (Iterator it = pwas.iterator(); it.hasNext();) {
            SimSearchPWA pwa = (SimSearchPWA) it.next();
            score = Math.max(score, pwa.getScore());
            expect = Math.min(expect, pwa.getExpect());
        }
    }

    public Sequence getQuerySequence() { return querySequence; }

    public Sequence getBackgroundSequence() {
        // The first alignment stands for the whole hit, so this needs a non-empty list.
        return ((SimSearchPWA) pwas.get(0)).getBackgroundSequence();
    }

    public List getPWAs() { return pwas; }

    public double getScore() { return score; }

    public double getExpect() { return expect; }
}
