/*
 * Reads a text BLAST report into a SimSearchResultsImpl. parse looks for the line starting with
 * BLAST or TBLAST. It then copies header lines up to the "total letters" line, picking out the
 * program name, version, database, query accession and query length, and looks ahead for alignment
 * blocks or the "  Database:" statistics section. parsePairwiseAlignments reads one subject's
 * block per call, using mark and reset so that the line ending a block is read again by the next
 * call. getIcAccession keeps a regex matcher and pattern, built on first use, in static fields
 * shared by all callers.
 */
package org.dorreto.isys.ncgr.simsearch;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.dorreto.isys.service.Sequence;

public class SimpleBLASTParser
{

    /**
     * The reset in parsePairwiseAlignments happens after two reads past the last mark (the line
     * that stops the loop and the one the loop condition reads next), so those two lines together
     * must fit within this limit.
     */
    static final int READ_AHEAD_LIMIT=1000;
    static final String SEPARATOR="|"; // ID separator used in BLAST results
    static PatternMatcher matcher=null;
    static PatternCompiler compiler=null;
    static Pattern pattern=null;
    /**
     * Matches one letter plus five digits or two letters plus six digits, with start of line,
     * whitespace or '|' on each side; e.g. in "Query= AB123456 test" group 2 is "AB123456".
     */
    static final String ACCESSION_REGEX = "(^|\\s|\\|)([A-Z][0-9]{5}|[A-Z]{2}[0-9]{6})(\\s|\\||$)";
    static final int REGEX_GROUP_NO = 2;
    private static final String GI_TAG="gi";
    private static final String GB_TAG="gb";
    private static final String EMBL_TAG="emb";
    private static final String DDBJ_TAG="dbj";
    private static final String SWISSPROT_TAG="sp";
    private static final String NCBIREF_TAG="ref";
    private static final String[] OTHER_TAGS={"pir", // PIR accno|locus
					      "prf", // PRF accno|locus
					      "pdb", // PDB accno SOMEID
					      "pat", // patent accno contig
					      "bbs", // GI
					      "gnl", // database id
					      "lcl" // local id
    };

    public SimpleBLASTParser() { }

    /** creates a SimSearchResults instance from a SimpleBLAST output file */
    public static SimSearchResultsImpl parse (String filename, Sequence seq) throws IOException {
	File f = new File(filename);
	// The file's modification time, formatted with Date.toString, is used as the run date.
	String dateRun=new Date(f.lastModified()).toString();
	return parse(filename, seq, dateRun);
    }
    /** creates a SimSearchResults instance from a SimpleBLAST output file */
    public static SimSearchResultsImpl parse (File file, Sequence seq) throws IOException {
	String dateRun=new Date(file.lastModified()).toString();
	return parse(file.getPath(), seq, dateRun);
    }
    public static SimSearchResultsImpl parse (String filename, Sequence seq, String dateRun) throws IOException {
	// try-with-resources closes the reader even when parsing throws.
	try (BufferedReader in = new BufferedReader(new FileReader(filename))) {
	    return parse (in, seq, dateRun);
	}
    }
    /**
     * Throws IOException("Unrecognized file") when end of input comes before a "total letters"
     * line, including input that has no BLAST banner at all.
     */
    public static SimSearchResultsImpl parse (BufferedReader in, Sequence seq, String dateRun) throws IOException {
	SimSearchResultsImpl ssr=new SimSearchResultsImpl(seq, dateRun);
	String line;
	boolean keep=false;
	while ((line=in.readLine()) != null) {
	    if (!keep) {
		// Lines before the banner are skipped; the banner's first token is the program name and
		// its second the version, and both are set only when there are at least two tokens.
		if (line.startsWith("BLAST") || line.startsWith("TBLAST")) {
		    keep=true;  //first line of interest found
		    ssr.setHeaderText(new StringBuffer(line+"\n"));
		    StringTokenizer st=new StringTokenizer(line);
		    if (st.countTokens() >= 2) {
			ssr.setProgramName(st.nextToken());
			ssr.setVersion(st.nextToken());
		    }
		}
	    }
	    else {
		ssr.getHeaderText().append(line+"\n");
		// substring(10) removes the 10-character prefix "Database: ".
		if (line.startsWith("Database: ")) ssr.setDbSearched(line.substring(10));
		else if (line.endsWith("total letters")) break;
		else if (ssr.getQuerySequence() == null &&
			 line.startsWith("Query")) {
		    // Only the first Query line sets the query sequence; its accession is null when the
		    // regex finds none.
		    ssr.setQuerySequence(new SequenceImpl(getIcAccession(line)));
		}
		else if (line.endsWith("letters)")) {
		    // The last 9 characters are " letters)"; e.g. "(1,234 letters)" leaves "1,234", which
		    // stripCommas turns into 1234.
		    Integer l=new Integer(stripCommas(line.substring(line.indexOf('(')+1, line.length()-9)));
		    if (ssr.getQuerySequence() instanceof SequenceImpl) {
			((SequenceImpl)ssr.getQuerySequence()).setLength(l);
		    }
		}
	    }
	}
	if (line == null) {
	    throw new IOException("Unrecognized file");
	}

	boolean hasAlignments=true;
	// The mark is moved before each line, so when the first '>' line is found, reset returns to
	// just before it and parsePairwiseAlignments reads that line itself.
	in.mark(READ_AHEAD_LIMIT);
	while ((line=in.readLine()) != null) {
	    if (line.length()>0) {
		if (line.startsWith("  Database:")) {
		    hasAlignments=false;
		    break;
		}
		else if (line.charAt(0) == '>') {
		    in.reset();
		    break;
		}
	    }
	    in.mark(READ_AHEAD_LIMIT);
	}

	// End of input before either marker returns the header-only results.
	if (line == null) return ssr;
	if (hasAlignments) {
            while(true) {
		// Each call returns the segments of one subject; an empty list means the reader is at the
		// statistics section.
		List pwas=parsePairwiseAlignments(ssr.getQuerySequence(), in);
		if (pwas.size() == 0) { // no more alignments, now at search statistics
		    // Skips ahead to the "  Database" line, which stays in line and becomes the first
		    // statistics line added below.
		    while ((line=in.readLine())!= null && !line.startsWith("  Database")) { }
		    if (line == null) return ssr;
		    break;
		}
		// One homology per subject holds all of that subject's scored segments.
		ssr.addHomology(new HomologyImpl(ssr.getQuerySequence(), pwas));
	    }
	}
	// will be positioned after 'Database: ...' at end of file
        do {
	    // The first pass appends the Database line already held in line; lines starting with
	    // "</PRE>" are not copied.
	    if (!line.startsWith("</PRE>")) {
	      ssr.getSearchStatisticsText().append(line+"\n");
	    }
	}
	while((line=in.readLine())!= null);
	return ssr;
    }

    /**
     * Removes every comma, e.g. "1,234,567" becomes "1234567".
     */
    private static String stripCommas(String s) {
        StringBuffer b=new StringBuffer();
	for (int i=0; i<s.length(); i++) {
	    if (s.charAt(i) != ',')
		b.append(s.charAt(i));
	}
	return b.toString();
    }

    /**
     * Reads one subject's block: the '>' id line and its description lines up to "Length", then
     * one or more segments, each a Score line, an Identities line and Query/Sbjct rows. headerDone
     * switches from header parsing to row parsing, and moreDescription stays true while
     * description lines are being joined. Returns an empty list when the first line reached is "
     * Database:".
     */
    static List parsePairwiseAlignments(Sequence querySequence, BufferedReader in) throws IOException {
	boolean stop=false;
	boolean headerDone=false;
	boolean moreDescription=false;
	Vector pwas=new Vector(1);
	SimSearchPWA currentPwa=new SimSearchPWA();
	currentPwa.setQuerySequence(querySequence);

	in.mark(READ_AHEAD_LIMIT);
	String line;
	while ((line=in.readLine())!=null && !stop) {
	    if (line.startsWith("  Database:")) {
		stop=true;
		continue; // keep the mark before this line
	    }
	    else if (currentPwa.getBackgroundSequence() != null &&
		     line.length()>0 &&
		     line.charAt(0) == '>') {
		stop=true;
		continue; // keep the mark before this line
	    }
	    else if (line.startsWith("__________") ||
		     line.startsWith("RANK") ||
		     line.startsWith("[END ALIGNMENTS]")) {
		// separator lines carry no data
	    }
	    else {
		currentPwa.getFullText().append(line+"\n");
		StringTokenizer st=new StringTokenizer(line);
		if (st.hasMoreTokens()) {
		    String firstToken=st.nextToken();
		    if (headerDone) {
			// String tokens parsed here
			if (firstToken.equals("Query:")) { // query alignment line(s)
			    // The start index comes from the first Query row only (0 means unset), while each
			    // row overwrites the end index with its last number; e.g. rows "Query: 1 ACGT 4"
			    // and "Query: 5 ACGT 8" give 1 to 8.
			    if (currentPwa.getQueryStartIdx() == 0) {
				currentPwa.setQueryStartIdx(Integer.parseInt(st.nextToken()));
			    }
			    currentPwa.setQueryEndIdx(Integer.parseInt(line.trim().substring(line.trim().lastIndexOf(' ')+1)));
			}
			else if (firstToken.equals("Sbjct:")) { // database match alignment line(s)
			    if (currentPwa.getMatchStartIdx() == 0) {
				currentPwa.setMatchStartIdx(Integer.parseInt(st.nextToken()));
			    }
			    currentPwa.setMatchEndIdx(Integer.parseInt(line.trim().substring(line.trim().lastIndexOf(' ')+1)));
			}
			else if (firstToken.equals("Score")) { // probably another header line with a new match
			    addPwaIfComplete(pwas, currentPwa);
			    // strip the new Score line off
			    currentPwa.getFullText().setLength(currentPwa.getFullText().toString().lastIndexOf("Score")-3);
			    // prepare current pwa
			    currentPwa=new SimSearchPWA(querySequence,
							currentPwa.getBackgroundSequence());
			    currentPwa.getFullText().append(line+"\n");
			    setScoreAndExpect(currentPwa,st);
			    headerDone=false;
			}
			else if (firstToken.equals("Strand")) {
			    if (currentPwa.getStrandOrientation() == null) {
			        // Only the first Strand line is kept, without its first 10 characters.
			        currentPwa.setStrandOrientation(line.substring(10));
			    }
			}
		    } // end headerDone
		    else {
			if (moreDescription) {
			    // "Length = 1,234" splits into Length, = and 1,234, so one token is skipped and
			    // 1234 is stored; this also ends the description.
			    if (firstToken.equals("Length")) {
				moreDescription=false;
				st.nextToken();
				((SequenceImpl)currentPwa.getBackgroundSequence()).setLength(new Integer(stripCommas(st.nextToken())));
			    }
			    else {
			        // Description lines after the first are joined with a single space.
			        if (currentPwa.getBackgroundSequence().getDescription() != null)
				    ((SequenceImpl)currentPwa.getBackgroundSequence()).setDescription(currentPwa.getBackgroundSequence().getDescription()+" "+line.trim());
				else // starting description
				    ((SequenceImpl)currentPwa.getBackgroundSequence()).setDescription(line.trim());
			    }
			} // END moreDescription
			else { // !moreDescription
			    if (firstToken.charAt(0) == '>') {  // line after Further alignments
				SequenceImpl s=new SequenceImpl();
				parseIdAndSetSequenceAttributes(firstToken, s);
                                // Skipping the token and one character leaves the text after the
                                // id; e.g. ">gi|123|gb|X12345| some text" gives "some text".
                                if (firstToken.length()+1 < line.length()) {
				    s.setDescription(line.substring(firstToken.length()+1).trim());
				}
				currentPwa.setBackgroundSequence(s);
                                moreDescription=true;
				headerDone=false;
			    }
			    else if (firstToken.equals("Score")) { // first header line
				setScoreAndExpect(currentPwa,st);
			    }
			    else if (firstToken.equals("Identities")) { // second header line
				// Index 14 is just past " Identities = "; e.g. " Identities = 50/60 (83%)" gives
				// 50.
				currentPwa.setIdentities( Integer.parseInt(line.substring(14,line.indexOf('/')) ) );
				int posidx=-1;
				if ((posidx=line.indexOf("Positives = ")) != -1) {
				    // 12 is the length of "Positives = ", so "Positives = 55/60" gives 55.
				    posidx += 12;
				    currentPwa.setPositives(Integer.parseInt(line.substring(posidx,line.indexOf('/',posidx))));
				}
				// The Identities line ends the segment header, so Query and Sbjct rows are parsed
				// next.
				headerDone=true;
			    }

			} // END !moreDescription
			} // END !headerDone
		}
	    }
	     in.mark(READ_AHEAD_LIMIT);
	} // END ELSE and WHILE

	// Goes back to the last mark, which was set before the line that stopped the loop; at end of
	// input the reader stays at the end.
	in.reset();

	// The last segment is added here because no later Score line triggers it.
	addPwaIfComplete(pwas, currentPwa);

	return pwas;
    }

    /**
     * Called with the tokenizer positioned after "Score". Skips one token, reads the score, skips
     * up to the token starting with Expect and one more, then parses the value. A value starting
     * with 'e', such as "e-10", is read as 10 to that power, 1.0E-10.
     */
    static void setScoreAndExpect(SimSearchPWA currentPwa, StringTokenizer st) {
	st.nextToken(); // throw away next token
	currentPwa.setScore(Double.valueOf(st.nextToken()).doubleValue());
	while (!st.nextToken().startsWith("Expect")) { }
	st.nextToken(); // throw away next token
	String expectText=st.nextToken();
	if (expectText.charAt(0) == 'e') {
	    currentPwa.setExpect(Math.pow(10.0,Double.valueOf(expectText.substring(1)).doubleValue()));
	}
	else {
	    currentPwa.setExpect(Double.valueOf(expectText).doubleValue());
	}
    }

    /**
     * A segment is complete only when it has a subject with a description and a score and expect
     * other than -1.0. Its text is trimmed and compacted before it is added. Returns whether it
     * was added.
     */
    static boolean addPwaIfComplete(List pwas, SimSearchPWA pwa) {
	if (pwa.getBackgroundSequence() != null &&
	    pwa.getBackgroundSequence().getDescription() != null &&
	    pwa.getScore() != -1.0 &&
	    pwa.getExpect() != -1.0) {

	    pwa.setFullText(new StringBuffer(pwa.getFullText().toString().trim()));
	    pwa.compactFullText();

	    pwas.add(pwa);
	    return true;
	}
	else return false;
    }

    /**
     * Returns the first accession that ACCESSION_REGEX finds in the string, or null. The compiler,
     * matcher and pattern are created on the first call and reused after that; if the pattern
     * fails to compile, the JVM exits.
     */
    public static String getIcAccession(String blastId) {
	if (matcher == null) {
	    compiler=new Perl5Compiler();
	    matcher=new Perl5Matcher();
	    try {
		pattern=compiler.compile(ACCESSION_REGEX);
	    }
	    catch (MalformedPatternException e) {
		System.err.println("Bad regex pattern -- could not compile.");
		e.printStackTrace();
		System.exit(1);
	    }
	}
	if (matcher.contains(blastId, pattern)) {
	    MatchResult result=matcher.getMatch();
	    // The group 2 offsets leave out the surrounding whitespace or '|' delimiters.
	    return blastId.substring(result.beginOffset(REGEX_GROUP_NO), result.endOffset(REGEX_GROUP_NO));
	}
	else {
	    return null;
	}
    }

    /** id consists of '|'-separated tag/data pairs */
    private static void parseIdAndSetSequenceAttributes(String idstr, SequenceImpl seq) {
	// The leading '>' is dropped before the id is split into tags.
	StringTokenizer st=new StringTokenizer(idstr.substring(1), SEPARATOR);
	String s;
	while (st.hasMoreTokens()) {
	    s=st.nextToken();
	    if (s.equals(GI_TAG)) {
		// A tag with no token after it makes nextToken throw NoSuchElementException.
		seq.setGiNumber(st.nextToken());
	    }
	    else if (s.equals(GB_TAG) ||
		    s.equals(EMBL_TAG) ||
		    s.equals(DDBJ_TAG)) {
		seq.setIcAccession(st.nextToken());
		if (st.hasMoreTokens()) {
		    seq.setIcLocus(st.nextToken());
		}
	    }
	    else if (s.equals(SWISSPROT_TAG)) {
		seq.setSpAccession(st.nextToken());
		if (st.hasMoreTokens()) {
		    seq.setSpName(st.nextToken());
		}
	    }
	    else if (s.equals(NCBIREF_TAG)) {
		seq.setNcbiReferenceAccession(st.nextToken());
		if (st.hasMoreTokens()) {
		    seq.setIcLocus(st.nextToken());
		}
	    }
	    else {
		// other tags are ignored for now
		for (int i=0; i<OTHER_TAGS.length && !s.equals(OTHER_TAGS[i]); i++) { }
	    }
	}
    }

    public static void main (String arg[]) throws Exception {
	// Parses the file named by the first argument with no query sequence and prints the results.
	org.dorreto.isys.ncgr.simsearch.SimSearchResultsImpl ssr=org.dorreto.isys.ncgr.simsearch.SimpleBLASTParser.parse(arg[0], null);
	ssr.print(System.out);
    }

}
