package org.dorreto.isys.ncgr.entrez;

import org.dorreto.isys.objectmodel.SequenceText;

/**
 * A GenBank record whose ORIGIN text was read; its length is that of the text.
 */
public class SequenceTextImpl extends LinearObjectImpl implements SequenceText {
    String seqtext;

    /**
     * Computed from seqtext on every call. The parser builds this class only when that length
     * equals the LOCUS length.
     */
    public Number getLength() { return new Integer(seqtext.length()); }

    public String getSequenceText() { return seqtext; }
}
