package org.dorreto.isys.service;

import java.util.List;

/**
 * One hit of a similarity search: the background sequence and its pairwise alignments with
 * the query.
 */
public interface Homology {
    Sequence getQuerySequence();
    Sequence getBackgroundSequence();
    /**
     * The pairwise alignments between the query and the background sequence.
     */
    List getPWAs();
    double getScore();
    double getExpect();
}
