package org.dorreto.isys.objectmodel;

/**
 * Residue text of a sequence.
 */
public interface SequenceText extends LinearObject {
    /**
     * The residues of the sequence as a single string.
     */
    String getSequenceText();
}
