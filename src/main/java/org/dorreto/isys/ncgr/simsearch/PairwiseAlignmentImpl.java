package org.dorreto.isys.ncgr.simsearch;

import org.dorreto.isys.objectmodel.LinearObject;

/**
 * The pairwise alignment of one HSP: the interval on the hit's linear object, on the complement
 * strand where the report says Minus, and the interval on the query's, which is the located
 * object.
 */
public class PairwiseAlignmentImpl extends org.dorreto.isys.objectmodel.impl.PairwiseAlignmentImpl {

    /**
     * The query interval always reads forward; only the background interval can lie on the
     * complement strand.
     */
    public PairwiseAlignmentImpl(SimSearchPWA pwa, LinearObject background, LinearObject query) {
        super(backgroundPosition(pwa, background),
              new LinearIntervalPositionImpl(query, new Integer(pwa.getQueryStartIdx()), new Integer(pwa.getQueryEndIdx())),
              query);
    }

    /**
     * The strand text only has to contain "Minus" somewhere. A null or any other value gives the
     * forward interval.
     */
    private static LinearIntervalPositionImpl backgroundPosition(SimSearchPWA pwa, LinearObject background) {
        Integer start = new Integer(pwa.getMatchStartIdx()), end = new Integer(pwa.getMatchEndIdx());
        String strand = pwa.getStrandOrientation();
        if (strand != null && strand.indexOf("Minus") >= 0)
            return new ComplementStrandLinearIntervalPositionImpl(background, start, end);
        return new LinearIntervalPositionImpl(background, start, end);
    }
}
