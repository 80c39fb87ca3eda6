package org.dorreto.isys.ncgr.simsearch;

import java.awt.Font;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.dorreto.isys.service.Homology;

/**
 * The DetailsPanel is a JScrollPane which displays a JTextArea with the PWAs
 * of one homology. This panel is used for viewing the detailed PWA
 * representation of the visible homologies of a SimilaritySearchBrowser.
 * @see SimilaritySearchBrowser
 * @see SummaryTablePanel
 */
public class DetailsPanel extends JScrollPane {

    /** Font type for the JTextAreas */
    private static final String TABLE_FONT_TYPE = "Courier";

    /** Font style for the JTextAreas */
    private static final int TABLE_FONT_STYLE = Font.PLAIN;

    /** Font size for the JTextAreas */
    private static final int TABLE_FONT_SIZE = 12;

    /** Number of JTextAreas created up front in the taHash */
    private static final int TA_CACHE_SIZE = 25;

    /**
     * Refers to this panel itself.
     */
    private JScrollPane scrollpane;
    /** Hashtable of JTextAreas representing the data.<br>
     *  Keys: Strings representing the ids of the homolies these display.<br>
     *  Values: JTextAreas */
    private Hashtable taHash;
    /** Hashtable of Homologies.<br>
     *  Keys: Strings representing the ids of the homolies.<br>
     *  Values: Homologies */
    private Hashtable homolHash;
    private SimilaritySearchBrowser ssb;

    /**
     * constructor takes the GUI, creates the text areas for its visible
     * homologies and displays the first one.
     */
    public DetailsPanel(SimilaritySearchBrowser b) {
        ssb = b;
        createTextAreaHash();
        scrollpane = this;
        reDisplay();
    }

    /**
     * Creates the hashtables used by this class for displaying the data.
     */
    private Hashtable createTextAreaHash() {
        List visible;
        // With no visible list, taHash becomes empty and homolHash keeps its previous contents.
        if ((visible = ssb.getVisibleHomologies()) != null) {
            taHash = new Hashtable(TA_CACHE_SIZE);
            homolHash = new Hashtable(visible.size());
            for (int i = 0; i < visible.size(); i++) {
		Homology homology = (Homology) visible.get(i);
		// Text areas are built up front only for the first 25 homologies; the rest are created on
		// demand in showEntry. Keys are background sequence ids, so a duplicate id keeps the last
		// homology.
		if (i < TA_CACHE_SIZE) {
		    taHash.put(homology.getBackgroundSequence().getId(),
			       createTextArea(homology.getPWAs()));
		}
                homolHash.put(homology.getBackgroundSequence().getId(),
                              homology);
            }
        }
	else
	    taHash = new Hashtable();
        return taHash;
    }

    /**
     * Creates a newly formatted JTextArea for pwas.
     * @param pwas the pwas this JTextArea will display
     * @return a newly formatted JTextArea showing the full text of the pwas
     */
    private JTextArea createTextArea(List pwas) {
        JTextArea ta = new JTextArea();
        ta.setFont(new Font(TABLE_FONT_TYPE,
                            TABLE_FONT_STYLE,
                            TABLE_FONT_SIZE));
        ta.setEditable(false);
        StringBuffer text = new StringBuffer();
        if (pwas.size() > 0) {
            Iterator iterator = pwas.iterator();
            text.append(((SimSearchPWA) iterator.next()).getFullText().toString());
            while (iterator.hasNext()) {
                // Three newlines leave two blank lines between alignments.
                text.append("\n\n\n" + ((SimSearchPWA) iterator.next()).getFullText().toString());
            }
        }
        ta.setText(text.toString());
        return ta;
    }

    /**
     * Sets the TextArea for the specified id in the JScrollPane's
     * viewport, and sets the caret to the zero position.
     */
    public void showEntry(String id) {
	int size;
        if (ssb.getVisibleHomologies() != null &&
	    (size = ssb.getVisibleHomologies().size()) > 0) {
	    JTextArea ta = null;
	    // Built lazily and cached, so later views of the same id reuse the area.
	    if ((ta = (JTextArea) taHash.get(id)) == null) {
		// The id must be a key in homolHash.
		ta = createTextArea(((Homology) homolHash.get(id)).getPWAs());
		taHash.put(id, ta);
	    }
	    scrollpane.setViewportView(ta);
	    ta.setCaretPosition(0);
	}
	else {
	    // With no visible homologies, the viewport is emptied.
	    scrollpane.setViewportView(null);
	}
    }

    /**
     * Shows the first visible homology and repaints this panel.
     */
    public void reDisplay() {
	String id = null;
	if (ssb.getVisibleHomologies() != null &&
	    ssb.getVisibleHomologies().size() > 0)
	    id = ((Homology) ssb.getVisibleHomologies().get(0)).getBackgroundSequence().getId();
	showEntry(id);
	scrollpane.repaint();
    }

  public void reset() {
      // Rebuilds both tables from the current visible list, dropping the cached text areas.
      taHash = createTextAreaHash();
      reDisplay();
  }
}
