/*
 * Holds one similarity-search sequence's identifiers, description and residue text behind the
 * Sequence interface. getId picks the first non-null identifier in a fixed priority order and
 * otherwise falls back to a temporary id drawn from a class-wide counter when the object is built.
 * getType is not stored: it is worked out from the residues on each call, so replacing the text
 * can change the type.
 */
package org.dorreto.isys.ncgr.simsearch;

import org.dorreto.isys.objectmodel.SequenceText;
import org.dorreto.isys.service.Sequence;

/**
 * A sequence of the similarity searcher: a query or a hit. Its id is the first identifier
 * that is set (IC accession, SwissProt accession, NCBI reference accession, GI number, other
 * id), else a "tmp." id of its own. Its type comes from its residues: -1 nucleotide, -2 amino
 * acid, 0 with no text.
 */
public class SequenceImpl implements Sequence {
    /**
     * Shared by all instances and only changed inside the class lock, so two threads building
     * sequences at once still get distinct numbers.
     */
    private static int tmpCount = 0;

    private final String tmpId;
    private SequenceText sequenceText;
    private Integer length = new Integer(0);
    private String description;
    private String icAccession;
    private String giNumber;
    private String icLocus;
    private String spAccession;
    private String spName;
    private String ncbiReferenceAccession;
    private String otherId;

    public SequenceImpl() {
        synchronized (SequenceImpl.class) {
            // Pre-increment makes numbering start at 1, so the first three sequences built get
            // tmp.1, tmp.2 and tmp.3. Every constructor reaches this through this(), so each
            // instance uses up a number even when it later gets a real identifier.
            tmpId = "tmp." + (++tmpCount);
        }
    }

    public SequenceImpl(String icAccession) {
        this();
        this.icAccession = icAccession;
    }

    public SequenceImpl(SequenceText text, String icAccession, String icLocus, String description) {
        this(icAccession);
        this.sequenceText = text;
        this.icLocus = icLocus;
        this.description = description;
    }

    public String getId() {
        // The array order is the priority, so a sequence with both an IC accession and a GI number
        // reports the IC accession.
        String[] ids = {icAccession, spAccession, ncbiReferenceAccession, giNumber, otherId};
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != null)
                return ids[i];
        }
        return tmpId;
    }

    public int getType() {
        if (sequenceText == null)
            return 0;
        // Uppercasing lets lower-case residues count as well: "acgu-n" yields -1, while "ACGTE"
        // yields -2 as soon as E is reached. An empty text yields -1, because no character fails
        // the test.
        String residues = sequenceText.getSequenceText().toUpperCase();
        for (int i = 0; i < residues.length(); i++) {
            if ("ACGTUN-".indexOf(residues.charAt(i)) < 0)
                return -2;
        }
        return -1;
    }

    /**
     * The length of the text, else the length that was set.
     */
    public Integer getLength() {
        // When text is present, any length passed to setLength is ignored. The text's Number is
        // narrowed with intValue, so a fractional length is cut down to a whole number.
        return (sequenceText != null) ? new Integer(sequenceText.getLength().intValue()) : length;
    }

    public void setLength(Integer length) { this.length = length; }

    public SequenceText getSequenceText() { return sequenceText; }

    public void setSequenceText(SequenceText text) { sequenceText = text; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getIcAccession() { return icAccession; }

    public void setIcAccession(String icAccession) { this.icAccession = icAccession; }

    public String getGiNumber() { return giNumber; }

    public void setGiNumber(String giNumber) { this.giNumber = giNumber; }

    public String getIcLocus() { return icLocus; }

    public void setIcLocus(String icLocus) { this.icLocus = icLocus; }

    public String getSpAccession() { return spAccession; }

    public void setSpAccession(String spAccession) { this.spAccession = spAccession; }

    public String getSpName() { return spName; }

    public void setSpName(String spName) { this.spName = spName; }

    public String getNcbiReferenceAccession() { return ncbiReferenceAccession; }

    public void setNcbiReferenceAccession(String accession) { ncbiReferenceAccession = accession; }

    public String getOtherId() { return otherId; }

    public void setOtherId(String otherId) { this.otherId = otherId; }

    public String toString() {
        return getId();
    }
}
