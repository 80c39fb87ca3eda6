package org.dorreto.isys.objectmodel;

/**
 * A start..end interval on a linear object.
 */
public interface LinearIntervalPosition extends LinearObjectPosition {
    /**
     * Number, so start and end may be integral or fractional.
     */
    Number getStart();
    Number getEnd();
}
