package org.dorreto.isys.ncgr.simsearch;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.dorreto.isys.objectmodel.impl.SequenceTextImpl;

/**
 * Query sequences, all of one type, read from a FASTA file.
 */
public class SequenceCollection extends ArrayList {

    public SequenceCollection() {
    }

    public SequenceCollection(Collection sequences) {
        super(sequences);
    }

    /**
     * Adds the sequences of a FASTA file. A header's first word is the sequence's IC accession
     * when it names one, else its other id; the rest is the description.
     */
    public void loadFromFile(String fileName) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(fileName));
        String header = null;
        StringBuffer residues = new StringBuffer();
        try {
            // A null line ends the file but still flushes the last record, so the final sequence
            // is kept.
            for (String line = in.readLine(); ; line = in.readLine()) {
                if (line == null || line.startsWith(">")) {
                    if (header != null)
                        add(makeSequence(header, residues.toString(), fileName));
                    if (line == null)
                        break;
                    // Lines before the first header go into residues and are then cleared here, so
                    // they are dropped.
                    header = line.substring(1).trim();
                    residues.setLength(0);
                } else {
                    // Lines are trimmed and joined, so a sequence split over several lines becomes
                    // one string.
                    residues.append(line.trim());
                }
            }
        } finally {
            // Closed on every path, including a mixed-type error.
            in.close();
        }
    }

    private SequenceImpl makeSequence(String header, String residues, String fileName) throws IOException {
        // For example, ">sp1 kinase A" gives the id "sp1" and the description "kinase A".
        int space = header.indexOf(' ');
        String id = (space < 0) ? header : header.substring(0, space);
        SequenceImpl seq = new SequenceImpl(SimpleBLASTParser.getIcAccession(id));
        if (seq.getIcAccession() == null)
            seq.setOtherId(id);
        if (space >= 0)
            seq.setDescription(header.substring(space + 1).trim());
        seq.setSequenceText(new SequenceTextImpl(residues));
        // Each record is compared with the first one, so loading stops at the first record of
        // another type. Sequences read before it stay in the collection.
        if (size() > 0 && seq.getType() != getType())
            throw new IOException("Cannot mix types of sequence (nucleotide and amino acid) in " + fileName + ".");
        return seq;
    }

    /**
     * The type of the sequences: -1 nucleotide, -2 amino acid, 0 if there are none.
     */
    public int getType() {
        return isEmpty() ? 0 : ((SequenceImpl) get(0)).getType();
    }
}
