/*
 * Shows the browser's visible homologies as table rows (id, description, score, expect) and
 * reports row selection changes to the browser's listeners and the details panel. The table model
 * reads `ssb.getVisibleHomologies()` on every call, so the table always reflects the browser's
 * current list. The selection listener compares the selection model against `selectedState` to
 * work out which rows changed, so `reDisplay` must run whenever that list is replaced.
 * `selectEquivalentHomologies` selects or deselects rows in one adjusting batch, so listeners are
 * notified once for the whole batch.
 */
package org.dorreto.isys.ncgr.simsearch;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.dorreto.isys.service.Homology;
import org.dorreto.isys.service.Sequence;
import org.dorreto.isys.system.DefaultIsysObjectCollection;
import org.dorreto.isys.system.IsysObject;
import org.dorreto.isys.system.IsysObjectCollection;

/**
 * This produces the JTable gui element to view the summary of all the
 * sequences choosen.
 *
 */
public class SummaryTablePanel extends JScrollPane {

    /**
     * Column indices that `getValueAt` dispatches on and that index `columnName`.
     */
    public static final int ID_COL_NUM = 0;
    public static final int DESCRIP_COL_NUM = 1;
    public static final int SCORE_COL_NUM = 2;
    public static final int EXPECT_COL_NUM = 3;

    public static final int DESCRIP_COL_WIDTH = 250;
    public static final int TAX_COL_WIDTH = 100;

    public static final String TABLE_FONT_TYPE = "Courier";
    public static final int TABLE_FONT_STYLE = Font.PLAIN;
    public static final int TABLE_FONT_SIZE = 12;

    /**
     * Header labels in the order of the `*_COL_NUM` indices; its length must equal
     * `NUMBER_COLUMNS`.
     */
    public static String[] columnName = { "Id", "Description", "Score", "Expect" };

    public static final int NUMBER_COLUMNS = 4;

    SimilaritySearchBrowser ssb;
    JScrollPane scrollpane;
    SimilaritySearchResultsTableModel model;
    JTable table;
    DetailsPanel dp;
    ListSelectionModel lsm;
    Hashtable selectedTaxaHash;

    /**
     * Rows already reported to the browser as selected, indexed like the visible homologies; the
     * listener sends only rows whose state differs from this array.
     */
    boolean[] selectedState;

    public SummaryTablePanel(SimilaritySearchBrowser b, DetailsPanel d) {
        dp = d;
        ssb = b;
        scrollpane = this;
        // The model holds no rows of its own; every value is read from the browser when the table
        // asks for it.
        table = new JTable(model = new SimilaritySearchResultsTableModel());
        scrollpane.setViewportView(table);
        table.setFont(new Font(TABLE_FONT_TYPE, TABLE_FONT_STYLE, TABLE_FONT_SIZE));
        // A dedicated model is kept in `lsm` because `reDisplay` clears it and the listener
        // queries it directly.
        table.setSelectionModel(lsm = new DefaultListSelectionModel());
        lsm.addListSelectionListener(new SummaryTableSelectionListener());
        lsm.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // `reDisplay` allocates `selectedState` here, before any selection event can index it.
        reDisplay();
        selectedTaxaHash = new Hashtable();

        // `getColumn` looks columns up by header value, so the name from `getColumnName` is passed
        // in.
        TableColumn column = table.getColumn(table.getColumnName(DESCRIP_COL_NUM));
        column.setPreferredWidth(DESCRIP_COL_WIDTH);
        // A press without Ctrl or Shift marks the next selection as a replacement; with either key
        // held, it marks an extension. The selection listener reads this flag.
        table.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    isSelectionAbsolute = !e.isControlDown() && !e.isShiftDown();
                }
            });

    }

    /**
     * Starts true and keeps the value set by the most recent mouse press, including for selection
     * changes not made with the mouse.
     */
    private boolean isSelectionAbsolute = true;

    /**
     * Repaints the table for a changed list; for a non-null list it also clears the selection and
     * scrolls to the top. For a non-empty list it gives `selectedState` one false entry per row;
     * an empty list keeps the previous array.
     */
    public void reDisplay() {
        table.revalidate();
        table.repaint();

        if (ssb.getVisibleHomologies() != null) {
            lsm.clearSelection(); // loses selection
            scrollpane.getViewport().setViewPosition(new Point());
            scrollpane.revalidate();

            if (ssb.getVisibleHomologies().size() > 0) {
                selectedState = new boolean[ssb.getVisibleHomologies().size()];
                for (int i = 0; i < selectedState.length; i++) {
                    selectedState[i] = false;
                }

            }
        }
    }

    // ioc should be a collection of objects upon which equivalence can be tested,
    // in this method that would probably be hits or isysObjectVectors
    public void selectEquivalentHomologies(IsysObjectCollection ioc, boolean selection) {
        // While adjusting, the listener ignores each single add or remove; setting this back to
        // false produces one event covering the whole batch.
        lsm.setValueIsAdjusting(true);
        // Index of the first newly selected row, used to scroll it into view; it stays -1 when
        // deselecting or when nothing matched.
        int firstNewSelection = -1;

        if (selection) {
            for (int i = 0; i < ssb.getVisibleHomologies().size(); i++) {
                // A row is matched through its background sequence id, mapped to an object by the
                // browser's hash; equivalence itself is decided by the collection.
                String id = ((Homology)ssb.getVisibleHomologies().get(i)).getBackgroundSequence().getId();
                IsysObject io = (IsysObject)ssb.getIsysObjHash().get(id);

                if (ioc.containsEquivalentObject(io)) {
                    if (firstNewSelection == -1) firstNewSelection = i;
                    table.addRowSelectionInterval(i, i);
                }
            }
        } else {
            // The selected rows are read once before any removal, so deselecting rows does not
            // change the array being looped over.
            int[] currentSelection = table.getSelectedRows();
            for (int i = 0; i < currentSelection.length; i++) {
                if (currentSelection[i] < ssb.getVisibleHomologies().size()) {
                    String id = ((Homology)ssb.getVisibleHomologies().get(currentSelection[i])).getBackgroundSequence().getId();
                    IsysObject io = (IsysObject)ssb.getIsysObjHash().get(id);

                    if (ioc.containsEquivalentObject(io)) {
                        table.removeRowSelectionInterval(currentSelection[i], currentSelection[i]);
                    }
                }
            }
        }

        lsm.setValueIsAdjusting(false);
        if (firstNewSelection != -1) {
            // Scrolls to column 0 of the first row that was matched.
            table.scrollRectToVisible(table.getCellRect(firstNewSelection,0,true));
            scrollpane.revalidate();
            table.revalidate();
            scrollpane.repaint();
            table.repaint();
        }

    }
    public IsysObjectCollection getSelectedAsIsysObjectCollection() {

        // Each selected row index is mapped to its homology, then its background sequence id, then
        // the object stored under that id; results follow table row order.
        int[] indices = table.getSelectedRows();
        ArrayList retval = new ArrayList();
        for (int i = 0; i < indices.length; i++) {
            Homology h = (Homology)ssb.getVisibleHomologies().get(indices[i]);
            retval.add(ssb.isysObjHash.get(h.getBackgroundSequence().getId()));

        }
        return new DefaultIsysObjectCollection(retval);

    }

    public JTable getTable() {
        return table;
    }

    class SimilaritySearchResultsTableModel extends AbstractTableModel {
        public SimilaritySearchResultsTableModel() {
            super();
        }

        /**
         * A null list shows as an empty table rather than failing.
         */
        public int getRowCount() {
            if (ssb.getVisibleHomologies() == null) return 0;
            return ssb.getVisibleHomologies().size();
        }

        public int getColumnCount() {
            return NUMBER_COLUMNS;
        }

        public Object getValueAt(int row, int col) {
            Homology h = (Homology)ssb.getVisibleHomologies().get(row);
            Sequence s = h.getBackgroundSequence();

            if (col == ID_COL_NUM) {
                return s.getId();
            } else if (col == DESCRIP_COL_NUM) {
                return s.getDescription();
            } else if (col == SCORE_COL_NUM) {
                // Scores are boxed as `Double`; `getColumnClass` is not overridden, so cells are
                // drawn from their string form.
                return new Double(h.getScore()); // Score
            } else if (col == EXPECT_COL_NUM) {
                return new Double(h.getExpect()); // Expect
            } else return null;

        }
        public String getColumnName(int col) {
            return columnName[col];
        }

    }

    class SummaryTableSelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {

            // Intermediate events are skipped, so batches from `selectEquivalentHomologies` are
            // handled once.
            if (!e.getValueIsAdjusting()) {

                // The details panel follows the anchor row only while it is selected; deselecting
                // the anchor leaves the panel showing its last entry.
                int anchoridx = lsm.getAnchorSelectionIndex();
                if (lsm.isSelectedIndex(anchoridx))
                    dp.showEntry(((Homology)ssb.getVisibleHomologies().get(anchoridx)).getBackgroundSequence().getId());


                // The event range can reach past the current list, so the loop is capped at the
                // list size: first 3, last 7 with 5 rows scans rows 3 and 4.
                int bound = Math.min(e.getLastIndex() + 1, ssb.getVisibleHomologies().size());
                Vector selectVector = new Vector();
                Vector unselectVector = new Vector();
                for (int i = e.getFirstIndex(); i < bound; i++) {
                    Homology h = (Homology)ssb.getVisibleHomologies().get(i);

                    if (lsm.isSelectedIndex(i)) {
                        // On an absolute selection, every selected row in range is reported again,
                        // even if already recorded; otherwise only newly selected rows are.
                        // Example: with rows 0 and 1 selected, a plain click on row 2 sends
                        // DESELECT for rows 0 and 1, then DESELECTALL, then SELECT for row 2.
                        if (isSelectionAbsolute || !selectedState[i]) {
                            selectedState[i] = true;
                            selectVector.addElement(h);

                        }
                    } else if (!lsm.isSelectedIndex(i) && selectedState[i]) {
                        selectedState[i]  = false;
                        unselectVector.addElement(h);
                    }
                }

                // Order matters: deselected rows go first, then on an absolute selection a null
                // DESELECTALL notification, then the newly selected rows.
                if (unselectVector.size() > 0) {
                    ssb.notifyListeners(unselectVector, SimilaritySearchBrowser.DESELECT);
                }
                if (selectVector.size() > 0) {
                    // DESELECTALL is sent only when something is being selected, so a plain click
                    // that only deselects rows does not trigger it.
                    if (isSelectionAbsolute) ssb.notifyListeners(null, SimilaritySearchBrowser.DESELECTALL);
                    ssb.notifyListeners(selectVector, SimilaritySearchBrowser.SELECT);

                }
            }
        }

    }

}
