/*
 * Checks SimpleBLASTParser, the expect and hidden-hit filters, Launcher's database list and
 * SequenceCollection loading on small inline inputs, without any network. REPORT is a single
 * BLASTN report with one hit and two alignments. NO_HITS is the same report with its hit list and
 * alignments replaced by the no-hits line. Some tests build browsers only to run their filter and
 * event paths with empty results.
 */
package org.dorreto.isys.ncgr.simsearch;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.dorreto.isys.objectmodel.impl.SequenceTextImpl;
import org.dorreto.isys.service.Homology;
import org.dorreto.isys.service.Sequence;
import org.dorreto.isys.system.DefaultIsysObject;
import org.dorreto.isys.system.IsysObject;
import org.dorreto.isys.ncgr.util.Filter;
import org.dorreto.isys.ncgr.util.FilteredArrayList;
import org.dorreto.isys.ncgr.util.FilteredList;
import org.dorreto.isys.system.DefaultIsysObjectCollection;
import org.dorreto.isys.system.Isys;
import org.dorreto.isys.system.event.ItemHiddenEvent;
import org.dorreto.isys.objectmodel.Identifier;
import org.dorreto.isys.objectmodel.impl.IdentifierImpl;
import org.junit.Test;

/**
 * The rules the similarity search jobs rest on: the parser's branches, the filters, the
 * databases offered for a program, and how results reach the user.
 */
public class SimSearchRulesTest {
    /**
     * The report includes several parsing edge cases. The query length has a thousands separator,
     * the hit description wraps onto a second line and the first Expect is written "e-100". The
     * first alignment is Plus / Minus, with the subject counting down from 110 to 101.
     */
    static final String REPORT = String.join("\n",
	"<PRE>", "BLASTN 2.0.14 [Jun-29-2000]", "", "Query= gb|AF123456|TESTLOC test query", "         (1,060 letters)", "",
	"Database: nr", "           1,000 sequences; 300,000 total letters", "",
	"Sequences producing significant alignments:                        (bits) Value", "",
	"gb|AAB01234|LOC2 hypothetical protein 2                                45  2e-05", "",
	">gb|AAB01234|LOC2 hypothetical protein 2 from", "            some organism", "            Length = 212", "",
	" Score = 45.0 bits (105), Expect = e-100", " Identities = 20/41 (48%)", " Strand = Plus / Minus", "",
	"Query: 10  ACGTACGTAC 19", "            ||||||||||", "Sbjct: 110 ACGTACGTAC 101", "",
	" Score = 30.1 bits (66), Expect = 0.52", " Identities = 9/20 (45%)", " Strand = Plus / Plus", "",
	"Query: 40  ACGTACGTAC 49", "            ||||||||||", "Sbjct: 180 ACGTACGTAC 189", "",
	"  Database: nr", "  Number of letters in database: 300,000", "</PRE>", "");
    /**
     * The text is kept up to the hit list header, the no-hits line is inserted, and the text
     * resumes at the indented statistics, so no hit or alignment remains.
     */
    static final String NO_HITS = REPORT.substring(0, REPORT.indexOf("Sequences producing")) + " ***** No hits found ******\n\n"
	+ REPORT.substring(REPORT.indexOf("  Database: nr"));

    static SimSearchResultsImpl parse(String report) throws IOException {
	// The report is read from a string through a BufferedReader, so no file is needed.
	return SimpleBLASTParser.parse(new BufferedReader(new StringReader(report)), null, "today");
    }

    @Test
    public void parserReadsHeaderHitsAndAlignments() throws Exception {
	SimSearchResultsImpl r = parse(REPORT);
	assertEquals("BLASTN", r.getProgramName());
	assertEquals("nr", r.getDbSearched());
	assertEquals("AF123456", r.getQuerySequence().getId());
	// "1,060 letters" is read as 1060 once the separator is dropped.
	assertEquals(1060, ((SequenceImpl) r.getQuerySequence()).getLength().intValue());
	Homology h = (Homology) r.getHomologies().get(0);
	SequenceImpl s = (SequenceImpl) h.getBackgroundSequence();
	assertEquals("AAB01234", s.getId());
	assertEquals("LOC2", s.getIcLocus());
	// The wrapped description is joined to its continuation line with a single space.
	assertEquals("hypothetical protein 2 from some organism", s.getDescription());
	assertEquals(212, s.getLength().intValue());
	// "e-100" is read as 1e-100. The tolerance of 1e-110 is small enough to tell it apart from
	// nearby values.
	assertEquals(1e-100, h.getExpect(), 1e-110);
	assertEquals(45.0, h.getScore(), 0);
	SimSearchPWA first = (SimSearchPWA) h.getPWAs().get(0), second = (SimSearchPWA) h.getPWAs().get(1);
	assertEquals("Plus / Minus", first.getStrandOrientation());
	// The indexes come from the numbers at the ends of the Query and Sbjct lines. On the Minus
	// strand the subject end (101) is below its start (110). Identities is the 20 of 20/41.
	assertEquals(Arrays.asList(10, 19, 110, 101, 20), Arrays.asList(first.getQueryStartIdx(), first.getQueryEndIdx(),
	    first.getMatchStartIdx(), first.getMatchEndIdx(), first.getIdentities()));
	// Each alignment's text stops before the next Score line.
	assertFalse(first.getFullText().toString().contains("Score = 30.1"));
	assertEquals(0.52, second.getExpect(), 0);
	// The statistics begin at the indented Database line and stop before the closing PRE tag.
	assertTrue(r.getSearchStatisticsText().toString().startsWith("  Database: nr"));
	assertFalse(r.getSearchStatisticsText().toString().contains("</PRE>"));

	// a GI tag before the accession, and a length with a thousands separator
	s = (SequenceImpl) ((Homology) parse(REPORT.replace(">gb|", ">gi|4567|gb|").replace("Length = 212", "Length = 1,212"))
			    .getHomologies().get(0)).getBackgroundSequence();
	// With a gi|number| prefix, the accession and locus still come from the gb fields. "1,212"
	// becomes 1212.
	assertEquals(Arrays.asList("AAB01234", "LOC2", 1212), Arrays.asList(s.getId(), s.getIcLocus(), s.getLength()));
    }

    @Test
    public void parserTakesAReportWithoutHitsAndRefusesOtherText() throws Exception {
	SimSearchResultsImpl r = parse(NO_HITS);
	// A report without hits gives an empty hit list but still carries its statistics.
	assertEquals(0, r.getHomologies().size());
	assertTrue(r.getSearchStatisticsText().length() > 0);
	try {
	    parse("<html>Not a report</html>\n");
	    fail();
	} catch (IOException expected) {
	    assertEquals("Unrecognized file", expected.getMessage());
	}
    }

    @Test
    public void filtersRemoveHitsByExpectAndByHiddenEquivalents() throws Exception {
	// The hit's expect becomes 0.9. The filtered list follows the filter live, so each threshold
	// change re-filters it.
	SimSearchResultsImpl r = parse(REPORT.replace("e-100", "0.9"));
	ExpectFilter expect = new ExpectFilter();
	List kept = new FilteredArrayList(new Filter[] {expect}, r.getHomologies());
	expect.setEnabled(true);
	expect.setThreshold(new Double(0.5));
	assertEquals(0, kept.size());
	expect.setThreshold(new Double(0.9));
	// With the threshold equal to the hit's expect of 0.9, the hit is kept.
	assertEquals(1, kept.size());
	// a hit added, then removed again, keeps its place in the filtering
	Object best = parse(REPORT).getHomologies().get(0);
	kept.add(0, best);
	expect.setThreshold(new Double(0.5));
	// The added hit has expect 1e-100 and passes the 0.5 threshold, while the 0.9 hit stays
	// filtered out.
	assertEquals(Arrays.asList(best), kept);
	kept.remove(0);
	expect.setThreshold(new Double(0.4));
	// Lowering the threshold to 0.4 removes nothing new. The 0.9 hit was already out, and the
	// removed hit no longer counts.
	assertEquals(0, ((FilteredList) kept).getLastFilterResult().getItemsRemoved().size());

	SimilaritySearchBrowser browser = new SimilaritySearchBrowser(r, null);
	HomologyCollectionFilter hidden = browser.homologyCollectionFilter;
	hidden.setEnabled(true);
	// An object whose Identifier equals the hit's accession AAB01234 hides that hit while it is in
	// the filter's collection.
	IsysObject other = new DefaultIsysObject(Arrays.asList(new IdentifierImpl("AAB01234")), new Class[] {Identifier.class});
	hidden.addAllToCollection(Arrays.asList(other));
	assertEquals(0, browser.fssr.getHomologies().size());
	hidden.removeAllFromCollection(Arrays.asList(other));
	assertEquals(1, browser.fssr.getHomologies().size());
	browser.dispose();
    }

    @Test
    public void aBrowserWithoutResultsOrHitsTakesEventsAndFilters() throws Exception {
	final SimilaritySearchBrowser empty = new SimilaritySearchBrowser();
	SimSearchJobsTest.Partner partner = new SimSearchJobsTest.Partner();
	Isys.getInstance().synchronizeClients(empty, partner);
	IsysObject other = new DefaultIsysObject(Arrays.asList(new IdentifierImpl("AAB01234")), new Class[] {Identifier.class});
	// Firing a hidden event at a browser with no results must not throw.
	Isys.getInstance().fireEvent(new ItemHiddenEvent(new DefaultIsysObjectCollection(Arrays.asList(other))), partner);
	empty.dispose();

	final SimilaritySearchBrowser none = new SimilaritySearchBrowser(parse(NO_HITS), null);
	javax.swing.SwingUtilities.invokeAndWait(() -> {
	    // With zero hits, opening the score filter, closing its slider dialog and opening the
	    // expect filter must all complete without throwing.
	    none.new ScoreFilterListener().actionPerformed(null);
	    none.sliderDialog.dispose();
	    none.new ExpectFilterListener().actionPerformed(null);
	});
	none.dispose();
    }

    static SequenceImpl protein() {
	SequenceImpl p = new SequenceImpl();
	// These letters include amino acid codes outside the nucleotide alphabet.
	p.setSequenceText(new SequenceTextImpl("MKTAYIAKQRQISFVKSHFSRQLEERLGLIEVQ"));
	return p;
    }

    @Test
    public void launcherOffersOnlyTheDatabasesOfTheSelectedProgram() throws Exception {
	Launcher launcher = new Launcher(new Sequence[] {protein()});
	javax.swing.table.TableModel libs = launcher.libTableModel;
	assertTrue(libs.getRowCount() > 0);
	for (int row = 0; row < libs.getRowCount(); row++)
	    assertEquals("Amino acid", libs.getValueAt(row, 2));
	launcher.dispose();
    }

    @Test
    public void queryFilesHoldOneTypeOfSequence() throws Exception {
	File f = File.createTempFile("mixed", ".fasta");
	f.deleteOnExit();
	// A file that mixes a DNA record and a protein record is refused with a message starting
	// "Cannot mix types".
	Files.write(f.toPath(), ">AF000001 dna\nACGTACGT\n>P12345 protein\nMKTAYIAK\n".getBytes());
	try {
	    new SequenceCollection().loadFromFile(f.getPath());
	    fail();
	} catch (IOException expected) {
	    assertTrue(expected.getMessage().startsWith("Cannot mix types"));
	}
	Files.write(f.toPath(), ">AF000001 dna\nACGT\nACGT\n".getBytes());
	SequenceCollection seqs = new SequenceCollection();
	seqs.loadFromFile(f.getPath());
	SequenceImpl s = (SequenceImpl) seqs.get(0);
	// The sequence split over two lines is joined into 8 letters, and the header text after the id
	// becomes the description.
	assertEquals(Arrays.asList("AF000001", "dna", 8, -1), Arrays.asList(s.getId(), s.getDescription(), s.getLength(), seqs.getType()));
    }
}
