package org.dorreto.isys.service;

import org.dorreto.isys.objectmodel.SequenceText;

/**
 * A biological sequence: its id, its type (-1 nucleotide, -2 amino acid), description and text.
 */
public interface Sequence {
    String getId();
    /**
     * Compare against -1 and -2; no other values are defined here.
     */
    int getType();
    String getDescription();
    SequenceText getSequenceText();
}
