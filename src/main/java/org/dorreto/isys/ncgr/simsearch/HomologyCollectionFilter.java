package org.dorreto.isys.ncgr.simsearch;

import org.dorreto.isys.ncgr.util.AbstractCollectionFilter;
import org.dorreto.isys.service.Homology;
import org.dorreto.isys.system.IsysObject;

/**
 * Filter on homologies based on the IsysObjects that other clients have hidden: a homology
 * whose object is equivalent to a hidden one is removed.
 */
public class HomologyCollectionFilter extends AbstractCollectionFilter
{
    private SimilaritySearchBrowser browser;

    public HomologyCollectionFilter(SimilaritySearchBrowser browser)
    {
        super(EXCLUDEMATCHES, false);
        this.browser = browser;
    }

    public boolean matches(Object hidden, Object homology)
    {
        // The lookup is by background sequence id. A homology with no IsysObject under that id
        // never matches, so it is kept.
        IsysObject obj = (IsysObject)browser.getIsysObjHash()
            .get(((Homology)homology).getBackgroundSequence().getId());
        return obj != null && obj.isEquivalent((IsysObject)hidden);
    }
}
