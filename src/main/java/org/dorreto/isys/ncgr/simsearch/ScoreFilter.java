package org.dorreto.isys.ncgr.simsearch;

import org.dorreto.isys.ncgr.util.AbstractComparableFilter;
import org.dorreto.isys.service.Homology;

/**
 * Filter on homologies based on their scores: those below the threshold are removed.
 */
public class ScoreFilter extends AbstractComparableFilter
{
    public ScoreFilter()
    {
        // The threshold starts at 0.0.
        super(new Double(0.0),REMOVEMIN,false);
    }

    protected Comparable getAttribute(Object object)
    {
        // Scores are wrapped as Double so they compare with the Double threshold.
        return new Double(((Homology)object).getScore());
    }
}
