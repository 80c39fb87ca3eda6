/*
 * Filters homologies by expect value, comparing each homology's expect as a Double against the
 * bound 100 held by AbstractComparableFilter in its REMOVEMAX mode.
 */
package org.dorreto.isys.ncgr.simsearch;

import org.dorreto.isys.ncgr.util.AbstractComparableFilter;
import org.dorreto.isys.service.Homology;

/**
 * Filter on homologies based on their expect values.
 */
public class ExpectFilter extends AbstractComparableFilter
{
    private static final int MAXVAL=100;
    public ExpectFilter()
    {
        super(new Double((double)MAXVAL),REMOVEMAX,false);
    }
    
    /**
     * The object must be a Homology; otherwise the cast throws ClassCastException.
     */
    protected Comparable getAttribute(Object object)
    {
        return new Double(((Homology)object).getExpect());
    }
}
