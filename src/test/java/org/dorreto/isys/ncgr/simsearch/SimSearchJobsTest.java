/*
 * Drives the similarity search windows end to end. Launcher sends its queries over HTTP to the
 * local server started by TestSupport.standIn, which is reached by making it the JVM's HTTP proxy.
 * Browsers opened on the results are found with TestSupport.awaitWindow. A daemon thread presses
 * OK or Yes on every option pane and records its message in notices, so tests read dialog text
 * from that list. Each test starts with all windows disposed and notices cleared, and the expected
 * ids and scores come from the fixed query file, report file and server replies.
 */
package org.dorreto.isys.ncgr.simsearch;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.dorreto.isys.TestSupport;
import org.dorreto.isys.objectmodel.impl.SequenceTextImpl;
import org.dorreto.isys.service.Homology;
import org.dorreto.isys.service.Sequence;
import org.dorreto.isys.system.Client;
import org.dorreto.isys.system.Isys;
import org.dorreto.isys.system.event.IsysEvent;
import org.dorreto.isys.system.event.IsysEventListener;
import org.dorreto.isys.system.event.ItemHiddenEvent;
import org.dorreto.isys.system.event.ItemShownEvent;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The similarity search jobs: the Launcher against the stand-in BLAST service, the browser,
 * the parser's command and the configuration dialog.
 */
public class SimSearchJobsTest {
    static final String QUERIES = "Components/simsearch/data/launcher/query.fasta";
    static final String REPORT = "Components/simsearch/data/browser/report.txt";
    /**
     * This is created once, when the class loads, so a single answering thread serves every test.
     * That thread appends the message of each pane before clicking it.
     */
    static final List notices = TestSupport.answerOptionPanes("OK", "Yes");

    @BeforeClass
    public static void pointAtTheStandIn() throws Exception {
	System.setProperty("http.proxyHost", "127.0.0.1");
	// IsysURL opens its connections through java.net, so these properties route the searches' HTTP
	// requests to the local server's port.
	System.setProperty("http.proxyPort", String.valueOf(TestSupport.standIn()));
    }

    @Before
    public void closeWindows() {
	// Disposing the windows left by earlier tests keeps awaitWindow from counting their browsers
	// or launchers as new ones.
	for (Window w : Window.getWindows())
	    w.dispose();
	notices.clear();
    }

    static Sequence[] queries(int n) throws Exception {
	SequenceCollection seqs = new SequenceCollection();
	seqs.loadFromFile(QUERIES);
	// These are the first n sequences of the query file. subList throws if the file holds fewer
	// than n.
	return (Sequence[]) seqs.subList(0, n).toArray(new Sequence[0]);
    }

    // checks the named databases and presses Launch Query
    static void launch(final Launcher launcher, String... dbs) throws Exception {
	// The code compares column 1 of the library table with the database names and writes
	// Boolean.TRUE into column 0 of each matching row.
	javax.swing.table.TableModel libs = launcher.libTableModel;
	for (int row = 0; row < libs.getRowCount(); row++) {
	    if (Arrays.asList(dbs).contains(libs.getValueAt(row, 1)))
		libs.setValueAt(Boolean.TRUE, row, 0);
	}
	// The click runs on the event thread, and invokeAndWait returns once its listeners are done.
	// Results are still awaited afterwards through windows or notices.
	SwingUtilities.invokeAndWait(() -> TestSupport.findButton(launcher.getContentPane(), "Launch Query").doClick());
    }

    static List ids(SimilaritySearchBrowser b) {
	List ids = new ArrayList();
	// fssr holds the hits left after the browser's filters, as the filter test shows when this
	// list shrinks.
	for (Object h : b.fssr.getHomologies())
	    ids.add(((Homology) h).getBackgroundSequence().getId());
	return ids;
    }

    static void awaitNotices(int n) throws Exception {
	// This polls for up to 30 seconds and returns quietly on timeout, so the following assertion
	// fails and shows the actual list.
	for (long end = System.currentTimeMillis() + 30000; notices.size() < n && System.currentTimeMillis() < end;)
	    Thread.sleep(100);
    }

    @Test
    public void launcherSearchesAQueryAndOpensTheBrowserOnItsHits() throws Exception {
	Launcher launcher = new Launcher(queries(1));
	launch(launcher, "nr");
	SimilaritySearchBrowser browser = (SimilaritySearchBrowser) TestSupport.awaitWindow(SimilaritySearchBrowser.class, 1).get(0);
	// One query against nr gives one hit, AF000101. Its first alignment has 236 identities and its
	// score is above 400.
	assertEquals(Arrays.asList("AF000101"), ids(browser));
	Homology hit = (Homology) browser.fssr.getHomologies().get(0);
	assertTrue(hit.getScore() > 400);
	assertEquals(236, ((SimSearchPWA) hit.getPWAs().get(0)).getIdentities());
	assertEquals("query1", browser.ssr.getQuerySequence().getId());
    }

    @Test
    public void severalPairsOpenABrowserForEachResult() throws Exception {
	launch(new Launcher(queries(2)), "nr");
	List<Window> browsers = TestSupport.awaitWindow(SimilaritySearchBrowser.class, 2);
	List hits = new ArrayList();
	// Hits from both browsers are pooled, so the check does not depend on the order in which
	// awaitWindow lists the windows.
	for (Window w : browsers)
	    hits.addAll(ids((SimilaritySearchBrowser) w));
	assertTrue(hits.toString(), hits.containsAll(Arrays.asList("AF000101", "AF000202")));
    }

    @Test
    public void searchesWithoutHitsAndUnknownDatabasesAreReported() throws Exception {
	// This query is a repeated AT/GC pattern. The notice names the query id and the database in
	// parentheses.
	SequenceImpl random = new SequenceImpl();
	random.setOtherId("random");
	random.setSequenceText(new SequenceTextImpl("ATATATATATGCGCGCGCGCATATATATATGCGCGCGCGC"));
	launch(new Launcher(new Sequence[] {random}), "nr");
	awaitNotices(1);
	assertEquals(Arrays.asList("Search found no matches (random/nr)"), notices);

	// "alu" is not offered for blastn, and the second notice says so.
	launch(new Launcher(queries(1)), "alu");
	awaitNotices(2);
	assertTrue(notices.toString(), notices.get(1).toString().contains("The database \"alu\" is not available for blastn."));

	// a failed search answers its requester too
	final List answers = new ArrayList();
	RemoteNcbiBlastSvc svc = new RemoteNcbiBlastSvc(null);
	// The requester records whatever result it is handed. For the unavailable database that result
	// is null, so the list ends as a single null.
	svc.setAsynchronousRequester((result, service) -> answers.add(result));
	svc.executeSearch(new SimSearchResultSetImpl(Arrays.asList(queries(1)), Arrays.asList("alu"), new ArrayList()), null);
	for (long end = System.currentTimeMillis() + 10000; answers.isEmpty() && System.currentTimeMillis() < end;)
	    Thread.sleep(100);
	assertEquals(Arrays.asList((Object) null), answers);
    }

    @Test
    public void theExpectOfTheOptionsDialogGoesWithTheRequest() throws Exception {
	final Launcher launcher = new Launcher(queries(1));
	Map advanced = new RemoteNcbiBlastSvc(null).getAdvancedSupportedOptions();
	// The old expectation value is saved so the finally block puts it back into this map, even
	// when an assertion fails.
	Object old = advanced.get("Expectation value");
	try {
	    // invokeLater returns at once, so the test thread stays free to find the Options dialog
	    // while the click is still being handled.
	    SwingUtilities.invokeLater(() -> TestSupport.findButton(launcher.getContentPane(), "Options").doClick());
	    final javax.swing.JDialog options = (javax.swing.JDialog) TestSupport.awaitWindow(javax.swing.JDialog.class, 1).get(0);
	    SwingUtilities.invokeAndWait(() -> {
		// The first component of the dialog is a grid of label and field pairs. Even indexes hold
		// labels, and the next index holds the field for that label.
		java.awt.Container grid = (java.awt.Container) options.getContentPane().getComponent(0);
		for (int i = 0; i < grid.getComponentCount(); i += 2) {
		    if (((javax.swing.JLabel) grid.getComponent(i)).getText().equals("Expectation value"))
			((JTextField) grid.getComponent(i + 1)).setText("1e-150");
		}
		TestSupport.findButton(options.getContentPane(), "Use These Values").doClick();
	    });
	    // Query1 on nr found a hit in the first test. With an expectation value of 1e-150 it finds
	    // none, which shows that the dialog's value went with the request.
	    launch(launcher, "nr");
	    awaitNotices(1);
	    assertEquals(Arrays.asList("Search found no matches (query1/nr)"), notices);
	} finally {
	    advanced.put("Expectation value", old);
	}
    }

    /**
     * This is a client that records every event delivered to it, in order.
     */
    static class Partner implements Client, IsysEventListener {
	final List heard = new ArrayList();
	public void handleEvent(IsysEvent e) { heard.add(e); }
    }

    @Test
    public void browserFiltersHitsAndTellsItsPartner() throws Exception {
	final SimilaritySearchBrowser browser = new SimilaritySearchBrowser(REPORT);
	Partner partner = new Partner();
	Isys.getInstance().addEventListener(ItemHiddenEvent.class, partner, partner);
	Isys.getInstance().addEventListener(ItemShownEvent.class, partner, partner);
	// Linking the browser and the partner makes the browser's filter changes reach the partner as
	// hidden and shown events.
	Isys.getInstance().synchronizeClients(browser, partner);
	assertEquals(Arrays.asList("P10101", "P20202"), ids(browser));

	SwingUtilities.invokeAndWait(() -> {
	    // The listener has to run first so the slider exists. A score threshold of 100 leaves only
	    // P10101, and the one hidden hit arrives as a single ItemHiddenEvent.
	    browser.new ScoreFilterListener().actionPerformed(null);
	    browser.scoreSlider.setValue(100);
	});
	assertEquals(Arrays.asList("P10101"), ids(browser));
	assertTrue(partner.heard.get(0) instanceof ItemHiddenEvent);
	assertEquals(1, ((IsysEvent) partner.heard.get(0)).getData().getObjects().size());

	// Setting the threshold back to 0 shows both hits again, and the partner's second event is an
	// ItemShownEvent.
	SwingUtilities.invokeAndWait(() -> browser.scoreSlider.setValue(0));
	assertEquals(2, ids(browser).size());
	assertTrue(partner.heard.get(1) instanceof ItemShownEvent);

	SwingUtilities.invokeAndWait(() -> {
	    browser.new StringFilterListener().actionPerformed(null);
	    // The pattern "Alcohol*" in exclude mode removes P10101, whose description begins with
	    // "Alcohol dehydrogenase".
	    browser.stringFilterTextField.setText("Alcohol*");
	    browser.excludeButton.setSelected(true);
	    TestSupport.findButton(browser.stringFilterDialog, "APPLY FILTER").doClick();
	});
	assertEquals(Arrays.asList("P20202"), ids(browser));
	SwingUtilities.invokeAndWait(() -> {
	    // Switching to the Perl5 button, in include mode, treats "^Phyto.*B" as a regular
	    // expression, and P20202 still remains.
	    browser.perl5Button.setSelected(true);
	    browser.includeButton.setSelected(true);
	    browser.stringFilterTextField.setText("^Phyto.*B");
	    TestSupport.findButton(browser.stringFilterDialog, "APPLY FILTER").doClick();
	});
	assertEquals(Arrays.asList("P20202"), ids(browser));
    }

    @Test
    public void linkedBrowsersSelectEachOthersHitsOnce() throws Exception {
	final SimilaritySearchBrowser first = new SimilaritySearchBrowser(REPORT);
	// The second browser is built on the same parsed report and is linked to the first, so a row
	// selection in one is applied to the other.
	final SimilaritySearchBrowser second = new SimilaritySearchBrowser(SimpleBLASTParser.parse(REPORT, null), first);
	SwingUtilities.invokeAndWait(() -> first.stp.getTable().setRowSelectionInterval(1, 1));
	assertArrayEquals(new int[] {1}, second.stp.getTable().getSelectedRows());
	SwingUtilities.invokeAndWait(() -> second.stp.getTable().setRowSelectionInterval(0, 0));
	assertArrayEquals(new int[] {0}, first.stp.getTable().getSelectedRows());
	// After the selection moves back to row 0, both tables hold exactly that one row, so the
	// selection echoed between the linked browsers does not add rows.
	assertArrayEquals(new int[] {0}, second.stp.getTable().getSelectedRows());
    }

    @Test
    public void blastOnAHitOpensALauncherWithItsSequence() throws Exception {
	final SimilaritySearchBrowser browser = new SimilaritySearchBrowser(REPORT);
	final JPopupMenu[] menu = new JPopupMenu[1];
	SwingUtilities.invokeAndWait(() -> {
	    // Row 1 is P20202. The menu is built directly from makeMenu instead of through a mouse
	    // event.
	    browser.stp.getTable().setRowSelectionInterval(1, 1);
	    menu[0] = new BrowserPopup(browser.stp, browser).makeMenu(new java.awt.Point(0, 0));
	});
	// Only one entry is offered for the selected hit: the BLAST item.
	assertEquals(1, menu[0].getComponentCount());
	// invokeLater is used because the click opens a Launcher window, which awaitWindow then finds
	// from the test thread.
	SwingUtilities.invokeLater(((javax.swing.JMenuItem) menu[0].getComponent(0))::doClick);
	Launcher launcher = (Launcher) TestSupport.awaitWindow(Launcher.class, 1).get(0);
	// There is a short pause before the launcher's query table is read.
	Thread.sleep(500);
	SequenceImpl seq = (SequenceImpl) ((QSeqTableModel) findTable(launcher).getModel()).getData().get(0);
	assertEquals("P20202", seq.getId());
	assertEquals(120, seq.getLength().intValue());
	assertEquals(-2, seq.getType());
    }

    /**
     * This is a depth-first search that returns the first JTable found, or null.
     */
    static javax.swing.JTable findTable(java.awt.Container c) {
	for (java.awt.Component child : c.getComponents()) {
	    if (child instanceof javax.swing.JTable)
		return (javax.swing.JTable) child;
	    javax.swing.JTable t = (child instanceof java.awt.Container) ? findTable((java.awt.Container) child) : null;
	    if (t != null)
		return t;
	}
	return null;
    }

    @Test
    public void parserCommandPrintsTheHitsOfAReport() throws Exception {
	PrintStream old = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	// Output goes to a buffer while main runs, and the finally block restores the real System.out
	// even if main throws.
	System.setOut(new PrintStream(out, true));
	try {
	    SimpleBLASTParser.main(new String[] {REPORT});
	} finally {
	    System.setOut(old);
	}
	String text = out.toString();
	assertTrue(text, text.contains("program: BLASTP 2.12.0+"));
	assertTrue(text, text.contains("hits: 2"));
	// Each hit line is tab-separated: id, description, length, score and expect. Each HSP line
	// gives score, expect, identities, positives and the query and subject ranges.
	assertTrue(text, text.contains("P10101\tAlcohol dehydrogenase 1 (Zea mays)\tlength 140\tscore 184.5\texpect 1.0E-66"));
	assertTrue(text, text.contains("HSP score 12.7 expect 3.2 identities 7 positives 12 query 44-71 sbjct 55-79"));
    }

    @Test
    public void configDialogSetsThePathsOrReportsAMissingOne() throws Exception {
	final ConfigDialog dlg = new ConfigDialog(new Launcher());
	final JTextField[] fields = TestSupport.textFields(dlg.getContentPane());
	SwingUtilities.invokeAndWait(() -> {
	    // In the dialog's field order, the first field takes the program path and the second takes
	    // the database folder.
	    fields[0].setText("/bin/sh");
	    fields[1].setText("stubs/blast");
	    TestSupport.findButton(dlg.getContentPane(), "Use").doClick();
	});
	assertEquals("/bin/sh", NcbiBlastSvc.BLASTALL_PATH);
	assertEquals("stubs/blast", NcbiBlastSvc.BLAST_LIB_PATH);
	// A valid folder is stored in the static path fields and in the simsearch.blastlibs property,
	// and no dialog appears.
	assertEquals("stubs/blast", System.getProperty("simsearch.blastlibs"));
	assertTrue(notices.isEmpty());

	SwingUtilities.invokeAndWait(() -> {
	    fields[1].setText("/no/such/folder");
	    TestSupport.findButton(dlg.getContentPane(), "Use").doClick();
	});
	// A missing folder produces one notice naming FileNotFoundException and leaves BLAST_LIB_PATH
	// at its previous value.
	assertEquals(1, notices.size());
	assertTrue(notices.get(0).toString().contains("FileNotFoundException"));
	assertEquals("stubs/blast", NcbiBlastSvc.BLAST_LIB_PATH);
    }
}
