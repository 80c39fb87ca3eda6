package org.dorreto.isys.service;

/**
 * A similarity search program, with the types of sequence it takes as query and background
 * (-1 nucleotide, -2 amino acid).
 */
public interface SimSearchProgram {
    String getName();
    /**
     * The query and background types come separately, so a program may search one kind of sequence
     * against the other.
     */
    int getQueryType();
    int getBackgroundType();
}
