package org.dorreto.isys.objectmodel;

import org.dorreto.isys.system.IsysAttribute;

/**
 * The score of a sequence alignment.
 */
public interface SequenceAlignmentScore extends IsysAttribute {
    /**
     * Number, so the score may be integral or fractional.
     */
    Number getScore();
}
