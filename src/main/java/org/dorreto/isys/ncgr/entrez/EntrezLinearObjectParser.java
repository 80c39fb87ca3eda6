/*
 * Reads GenBank flat-file records from a stream and turns each one into an annotated linear
 * object. The inherited parse drives three reader passes per record: the header from LOCUS up to
 * FEATURES, then feature blocks up to ORIGIN, BASE COUNT or CONTIG, then sequence lines up to
 * "//". It then hands the pieces to the two parse methods here. Header parsing yields the
 * description, identifier, taxon and, outside listing mode, sequence text checked against the
 * LOCUS length. Feature parsing yields a location built from number ranges plus name and value
 * qualifiers. The reader methods share one BufferedReader and must run in that order, each leaving
 * it positioned for the next.
 */
package org.dorreto.isys.ncgr.entrez;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.dorreto.isys.ncgr.localdatarepository.RepositoryId;
import org.dorreto.isys.ncgr.parsing.map.AnnotatedLinearObjectListingParser;
import org.dorreto.isys.ncgr.parsing.map.AnnotatedLinearObjectParser;
import org.dorreto.isys.objectmodel.GeneSymbol;
import org.dorreto.isys.objectmodel.Identifier;
import org.dorreto.isys.objectmodel.LinearObject;
import org.dorreto.isys.objectmodel.LinearObjectPosition;
import org.dorreto.isys.objectmodel.Type;
import org.dorreto.isys.objectmodel.impl.TypeImpl;
import org.dorreto.isys.service.AnnotatedLinearObject;
import org.dorreto.util.Debug;

public class EntrezLinearObjectParser extends AbstractAnnotatedLinearObjectParser
                                      implements AnnotatedLinearObjectParser,
                                                 AnnotatedLinearObjectListingParser {
    private static final Debug debug = new Debug("EntrezParser");

    /**
     * Twenty-one spaces then '/', so the '/' of each qualifier sits at index 21 of its line;
     * qualifiers are found by searching for this exact prefix.
     */
    static final String FEAT_QUAL_START = "                     /";
    /**
     * The sequence reader consumes this line, so the next header search starts after the record.
     */
    static final String ANNOTATED_LINEAR_OBJECT_TERMINATOR = "//";
    /**
     * Key attribute classes, handed to the DefaultIsysObject constructors of the record wrapper
     * and of each annotation respectively.
     */
    static final Class loKeys[] = { Identifier.class };
    static final Class annoKeys[] = { Identifier.class, GeneSymbol.class };

    public static final Type CONTENT_TYPE = new TypeImpl("GenBank");
    private static final Type[] FILE_FORMATS = { CONTENT_TYPE };

    public Type[] getFileFormatsHandled() {
        return FILE_FORMATS;
    }

    private int lineno;
    private String line;

    protected Collection doParse(InputStream input, Identifier resourceId,
                                 Identifier[] fragmentIds, boolean listingOnly, Collection metadata)
        throws IOException {
        // A null fragmentIds keeps every record; otherwise a record is kept only if it carries an
        // Identifier attribute whose string form is among the requested ids.
        boolean parseAll = false;
        Set nameSet = null;
        if(fragmentIds == null) {
            parseAll = true;
        }
        else {
            nameSet = new HashSet(fragmentIds.length);
            for(Identifier id : fragmentIds)
                nameSet.add(id.getIdentifier());
        }

        ArrayList retval = new ArrayList();
        BufferedReader br = new BufferedReader(new InputStreamReader(input));
        // a record that fails to parse is reported and skipped
        while (true) {
            try {
                // Only a null result from parse ends the method; an IOException propagates out,
                // while a ParseException leaves this loop and is handled below.
                while (true) {
                    AnnotatedLinearObject alo = parse(br, listingOnly, resourceId);
                    // Null comes from the header reader reaching end of input.
                    if (alo == null) {
                        return retval;
                    }
                    boolean knownGood = parseAll;
                    if(!knownGood) {
                        // Every attribute is checked, so any matching Identifier among several is
                        // enough.
                        for(Iterator itr = alo.getAttributes().iterator(); itr.hasNext();) {
                            Object o = itr.next();
                            if(o instanceof Identifier) {
                                Identifier id = (Identifier)o;
                                if(nameSet.contains(id.getIdentifier())) {
                                    knownGood = true;
                                    break;
                                }
                            }
                        }
                    }
                    if(knownGood)
                        retval.add(alo);
                }
            } catch(ParseException e) {
                // After printing, the outer loop resumes parsing from wherever the reader stopped;
                // the header search skips everything up to the next LOCUS line.
                e.printStackTrace();
            }
        }
    }

    public Class[] getLinearObjectKeys() {
        return loKeys;
    }

    public Class[] getAnnotationKeys() {
        return annoKeys;
    }
    
    public String getLinearObjectRepresentation(BufferedReader br)
        throws IOException, ParseException {
        StringBuffer sb = new StringBuffer();
        String line = null;
        boolean startAppending = false;
        while ((line = br.readLine()) != null) {
            if (!startAppending) {
                // Lines before LOCUS are skipped, including anything a previous record left
                // unread.
                if (!line.startsWith("LOCUS"))
                    continue;
                else
                    startAppending = true;
            }
            // The FEATURES line is consumed but not appended, so the annotation reader starts at
            // the first feature.
            if (line.startsWith("FEATURES"))
                break;
            sb.append(line);
            sb.append("\n");
        }
        // Null is returned whenever input ends before a FEATURES line, even if a LOCUS line was
        // seen.
        if (line == null) {
            return null;
        }
        else {
            return sb.toString();
        }
    }

    public Collection getAnnotationRepresentations(BufferedReader br)
        throws IOException, ParseException {
        ArrayList retval = new ArrayList();
        String line = null;
        StringBuffer sb = new StringBuffer();
        while ((line = br.readLine()) != null) {
            // On a terminator line, reset returns to the mark set after the previous line, so the
            // terminator is read again by the sequence reader, which looks for ORIGIN.
            if (line.startsWith("ORIGIN")
                || line.startsWith("BASE COUNT")
                || line.startsWith("CONTIG")) {
                br.reset();
                if (sb.length() > 0)
                    retval.add(sb.toString());
                break;
            }
            // A line whose seventh character is not blank starts a new feature; for example "
            // gene            1..100" has 'e' at index 6, while qualifier and continuation lines
            // are blank there.
            if (line.length() > 6 && line.charAt(6) != ' '
                && sb.length() > 0) { // new annotation
                retval.add(sb.toString());
                sb.setLength(0);
            }
            sb.append(line);
            sb.append("\n");
            // Marking after every line lets reset return to the start of the following line, as
            // long as no more than 100 characters are read past the mark.
            br.mark(100);
        }
        // If input ends without a terminator line, text collected for the last feature is not
        // added.
        retval.trimToSize();
        return retval;
    }

    public String getSequenceTextRepresentation(BufferedReader br)
        throws IOException, ParseException {
        StringBuffer sb = new StringBuffer();
        String line = null;
        boolean startAppending = false;
        while ((line = br.readLine()) != null) {
            // The ORIGIN line itself is not kept, and lines before it are skipped; without an
            // ORIGIN before "//", the result is empty.
            if (!startAppending && line.startsWith("ORIGIN")) {
                startAppending = true;
                continue;
            }
            // The terminator line is consumed here, ending the record.
            if (line.startsWith(ANNOTATED_LINEAR_OBJECT_TERMINATOR)) {
                break;
            }
            if (startAppending) {
                sb.append(line);
                sb.append("\n");
            }
        }
        return sb.toString();
    }
    
    public Collection parseLinearObjectRepresentation(String generalLOrep,
                                                      String seqtextRep,
                                                      Identifier resourceId)
        throws ParseException {
        LinearObjectImpl seq = null;
        // parse passes null in listing mode, so no sequence object is built.
        if (seqtextRep != null) {
            StreamTokenizer st =
                new StreamTokenizer(new StringReader(seqtextRep));
            StringBuffer seqtextBuffer = new StringBuffer();
            // Digits become whitespace, so position numbers drop out and letter runs come back as
            // words that are concatenated. For example, "        1 gatcctccat atcgctgaaa" gives
            // "gatcctccatatcgctgaaa".
            st.whitespaceChars('0', '9');
            try {
                while (st.nextToken() != StreamTokenizer.TT_EOF) {
                    seqtextBuffer.append(st.sval);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Extract length declaration from LOCUS line
            String locusLine =
                generalLOrep.substring(0, generalLOrep.indexOf('\n'));
            // For "LOCUS       AB000001     1234 bp    DNA", lengthEndsAt is the index of " bp". "
            // aa" is tried when " bp" is absent.
            int lengthEndsAt = locusLine.indexOf(" bp");
            if (lengthEndsAt == -1) {
                lengthEndsAt = locusLine.indexOf(" aa");
            }
            // Searching backwards from just before " bp" finds the space before "1234", so the
            // substring is exactly the number.
            int lengthStartsAt = locusLine.lastIndexOf(' ', lengthEndsAt-1) + 1;
            String lengthFromLocus =
                locusLine.substring(lengthStartsAt, lengthEndsAt);
            int reportedLength = Integer.parseInt(lengthFromLocus);
            // On a match the object keeps the text as a SequenceTextImpl; on a mismatch the text
            // is dropped and a plain object with the declared length is used.
            if (reportedLength == seqtextBuffer.length()) {
                seq = new SequenceTextImpl();
                ((SequenceTextImpl)seq).seqtext = seqtextBuffer.toString();
            }
            else {
                debug.log("sequence text length ("+seqtextBuffer.length()+
                          ") does not match that reported on LOCUS line ("+
                          reportedLength+
                          "). Ignoring...");
                seq = new LinearObjectImpl();
                seq.length = new Integer(reportedLength);
            }
        }
        else {
            // Listing mode sets no length.
            seq = new LinearObjectImpl();
        }
        // The header text is kept as bytes in the platform default charset; it always ends with
        // the newline appended by getLinearObjectRepresentation, and that last byte becomes 0.
        seq.ffText = generalLOrep.getBytes();
        if (seq.ffText[seq.ffText.length - 1] == '\n')
            seq.ffText[seq.ffText.length - 1] = (byte)0;
        String line = null;
        StringBuffer desc = new StringBuffer();
        BufferedReader br = new BufferedReader(new StringReader(generalLOrep));
        try {
            while ((line = br.readLine()) != null) {
                // Definition text starts at column 12, after the line label.
                if (line.startsWith("DEFINITION")) {
                    String defl = line.substring(12);
                    desc.append(defl);
                    line = br.readLine();
                    // Continuation lines begin with a space; each is trimmed and joined with one
                    // space. After the loop, line holds the first non-continuation line, which the
                    // checks below then test rather than skip.
                    while (line.charAt(0) == ' ') {
                        desc.append(' ');
                        desc.append(line.trim());
                        line = br.readLine();
                    }
                    seq.desc = desc.toString();
                }
                // The id is the GI number, or the accession.version where the line has no GI.
                if (line.startsWith("VERSION"))
                    seq.id = (line.indexOf("GI:") == -1) ? line.substring(7).trim()
                        : line.substring(line.indexOf("GI:")+3);
                // Taxon text starts at column 12. The break ends reading here, so a VERSION line
                // is only seen if it comes before ORGANISM.
                if (line.startsWith("  ORGANISM")) {
                    seq.taxon = line.substring(12).trim();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // With a resource id, the collection also holds a RepositoryId built from the namespace,
        // the resource id and the object. parse picks the LinearObject out by type.
        if (resourceId != null) {
            ArrayList retval = new ArrayList(2);
            retval.add(seq);
            retval.add(new RepositoryId(getNamespace(), resourceId, seq));
            return retval;
        }
        else
            return Collections.singleton(seq);
    }

    private static final Number[] dummyNumberArray = new Number[0];
    
    public Collection parseAnnotationRepresentation(String rep, LinearObject lo)
        throws ParseException {
        Feature feat = new Feature();
        // Same treatment as the header text: platform-charset bytes with a trailing newline
        // replaced by 0.
        feat.ffText = rep.getBytes();
        if (feat.ffText[feat.ffText.length - 1] == '\n')
            feat.ffText[feat.ffText.length - 1] = (byte)0;
        // The feature key runs from column 5 to the first space after column 6; for example, "
        // CDS             complement(12..2189)" gives "CDS".
        feat.type = rep.substring(5, rep.indexOf(' ', 6));
        // Only the first line loses its first 21 characters, so the reader starts at the location;
        // later lines stay whole, which is why the qualifier test looks at index 21.
        BufferedReader br =
            new BufferedReader(new StringReader(rep.substring(21, rep.length())));
        StringBuffer featLocBuffer = new StringBuffer();
        String line = null;
        try {
            while ((line = br.readLine()) != null) {
                // The location ends at the first qualifier line; its continuation lines are joined
                // with no separator.
                if (line.length() > 21 && line.charAt(21) == '/')
                    break;
                featLocBuffer.append(line);
            }
            boolean isComplement = false;
            // "complement" anywhere in the location makes every span a complement position.
            if (featLocBuffer.toString().indexOf("complement") != -1)
                isComplement = true;
            StringTokenizer st =
                new StringTokenizer(featLocBuffer.toString(), ",");
            int spanCount = st.countTokens();
            ArrayList spans = new ArrayList(spanCount);
            while (st.hasMoreTokens()) {
                String span = st.nextToken();
                // Spans containing ':' are skipped entirely.
                if (span.indexOf(":") != -1) {
                    continue;
                }
                // find min and max of all numbers in the span; if min==max, 
                // this is a point location; otherwise it's an interval
                int min = Integer.MAX_VALUE;
                int max = Integer.MIN_VALUE;
                // For example, "join(12..78" yields 12 and 78, giving an interval;
                // "complement(34)" yields only 34, giving a point; "<1..>206" gives 1..206.
                for (int i = 0;i<span.length();) {
                    char c = '\0';
                    for (;i < span.length();i++) {
                        c = span.charAt(i);
                        if (c >= '0' && c <= '9')
                            break;
                    }
                    if (i == span.length())
                        break;
                    int numStart = i;
                    for (;i < span.length();i++) {
                        c = span.charAt(i);
                        if (c < '0' || c > '9')
                            break;
                    }
                    int numEnd = i;
                    String numString = span.substring(numStart, numEnd);
                    int num = 0;
                    try {
                        num = Integer.parseInt(numString);
                    } catch (NumberFormatException nfe) {
                        // A digit run too long for an int is ignored; i is already past it, so
                        // scanning carries on.
                        continue;
                    }
                    if (num > max)
                        max = num;
                    if (num < min)
                        min = num;
                }
                // A span with no digits leaves max below min and is dropped.
                if (max < min) {
                    continue;
                }
                else
                    if (isComplement) {
                        if (max == min)
                            spans.add(new ComplementPointPosition(lo, new Integer(min)));
                        else
                            spans.add(new ComplementIntervalPosition(lo,
                                                                     new Integer(min),
                                                                     new Integer(max)));
                    }
                    else {
                        if (max == min)
                            spans.add(new PointPosition(lo, new Integer(min)));
                        else
                            spans.add(new IntervalPosition(lo, new Integer(min),
                                                           new Integer(max)));
                    }
            }
            // parse catches this and records the whole feature text as unparsed.
            if (spans.size() == 0) {
                throw new ParseException("couldn't parse feature with location: "+
                                         featLocBuffer.toString());
            }
            // A single span is used directly; several become one complex position whose components
            // are in location order.
            if (spans.size() == 1) {
                feat.lop = (LinearObjectPosition)spans.get(0);
            }
            else
                if (isComplement)
                    feat.lop =
                        new ComplementComplexLOPImpl(lo,
                                                     (LinearObjectPosition[])spans.toArray(new LinearObjectPosition[0]));
                else
                    feat.lop =
                        new ComplexLOPImpl(lo,
                                           (LinearObjectPosition[])spans.toArray(new LinearObjectPosition[0]));
        } catch (IOException e) {
            throw new ParseException("couldn't parse feature with location: "+
                                     featLocBuffer.toString() + "\n" +
                                     e.getMessage());
        }
        int qnameStart = -1;
        int qnameEnd = -1;
        int qvalStart = -1;
        int qvalEnd = -1;
        FeatureQualifier fq;
        if (rep.indexOf(FEAT_QUAL_START) != -1) {
            while (qvalEnd < rep.length()) {
                // This lands on the qualifier's '/'. The first pass searches from -1, which
                // indexOf treats as 0; later passes search from the previous '/' and so find the
                // next qualifier.
                qnameStart =
                    rep.indexOf(FEAT_QUAL_START, qnameStart) +
                    FEAT_QUAL_START.length() - 1;
                // The name ends at the first '=' or newline that is there.
                int eqAt = rep.indexOf('=', qnameStart+1), nlAt = rep.indexOf('\n', qnameStart+1);
                // When only one of the two is found, max picks the one that is not -1.
                // '/gene="abc"' gives "gene", and '/pseudo' followed by a newline gives "pseudo".
                qnameEnd = (eqAt == -1 || nlAt == -1) ? Math.max(eqAt, nlAt) : Math.min(eqAt, nlAt);
                // With neither '=' nor a newline after the '/', the rest of the text is the name,
                // its value is empty, and parsing stops.
                if (qnameEnd == -1) {
                    qnameEnd = rep.length();
                    String qname = rep.substring(qnameStart + 1, qnameEnd);
                    fq = new FeatureQualifier(qname, "");
                    feat.addQualifier(fq);
                    break;
                }
                qvalStart = qnameEnd + 1;
                // The value runs to the next qualifier prefix or to the end; a missing prefix
                // makes indexOf return -1, which min passes through, so it is replaced below.
                qvalEnd = Math.min(rep.length(),
                                   rep.indexOf(FEAT_QUAL_START, qnameStart+1));
                if (qvalEnd == -1)
                    qvalEnd = rep.length();
                String qname = rep.substring(qnameStart + 1, qnameEnd);
                // Only the ends are trimmed, so quotes stay and multi-line values keep their inner
                // newlines and indentation; '/gene="abc"' gives the value "\"abc\"".
                String qval = (rep.substring(qvalStart, qvalEnd)).trim();
                fq = new FeatureQualifier(qname, qval);
                feat.addQualifier(fq);
            }
        }
        // parse scans the returned collection for its first LinearlyLocatedObject and uses the
        // whole collection as that annotation's attributes.
        feat.initialize();
        return feat.isysthings;
    }

}
