/*
 * A Swing window where the user loads query sequences from files into one table, ticks background
 * libraries in a second table, sets algorithm options and starts a search through the SimSearchSvc
 * that Isys provides. init must get the service and build the Algorithm before laying out the
 * panels, because the top panel reads the algorithm's option controls and the library table reads
 * the service's libraries. LibFilter hides libraries that don't match the selected program's
 * background type. updateButtons uses the checked-row count and the selected query rows to enable
 * Launch and Remove. A launch hands a result set to the service, which reports back through
 * returnAsynchronousResult. After each launch the service is looked up again, and the whole layout
 * is rebuilt if its display name changed.
 */
package org.dorreto.isys.ncgr.simsearch;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.dorreto.isys.ncgr.util.Filter;
import org.dorreto.isys.ncgr.util.FilteredArrayList;
import org.dorreto.isys.ncgr.util.FilteredList;
import org.dorreto.isys.service.Sequence;
import org.dorreto.isys.service.SimSearchBackgroundLibrary;
import org.dorreto.isys.service.SimSearchBrowserService;
import org.dorreto.isys.service.SimSearchResultSet;
import org.dorreto.isys.service.SimSearchResults;
import org.dorreto.isys.service.SimSearchSvc;
import org.dorreto.isys.system.AsynchronousCallback;
import org.dorreto.isys.system.AsynchronousService;
import org.dorreto.isys.system.Client;
import org.dorreto.isys.system.Isys;

/////////////////////////////////////////////////////////////////////////////////
/**
 * <p>
 * Window for choosing query sequences and databases and launching a
 * similarity search.
 * </p>
 *
 */
public class Launcher extends JFrame implements AsynchronousCallback, Client {
    /**
     * The service in use; prevService keeps the one held before the latest lookup so
     * acquireService can compare their display names.
     */
    private SimSearchSvc searchService = null;
    private SimSearchSvc prevService = null;
    /**
     * Passed on to the browser service and to ResultSetManager when results are shown.
     */
    private Client syncPartner;	//the sync partner
    private JComboBox algCombo;	//algorithm chooser
    private JCheckBox gapCheck;
    private JComboBox maxHitsCombo;	//chooser for the maximum number of hits
    private JTable qsTable;	//table for query sequences
    private JTable libTable;	//table for background libraries

    private JPanel topPanel;
    private JPanel centerPanel;
    private JPanel bottomPanel;

    private LauncherButtonListener buttonListener;

    private JButton addButton;
    private JButton removeButton;
    private JButton adv;
    private JButton launch;
    private JButton close;

    LibTableModel libTableModel;
    ListSelectionModel libSelectionModel;

    /**
     * Initial sequences handed to QSeqTableModel when the query table is first built; null for the
     * no-argument constructor.
     */
    private Sequence[] sequenceArray = null;

    private LinkedList activeSearchStack;
    private LibFilter libFilter;
    /**
     * Set by LibTableModel.setValueAt and cleared by the next settled event in
     * LibListSelectionListener, so exactly one selection event is skipped.
     */
    private boolean blockSelectionListener = false;
    /**
     * Replaced by acquireService when the service changes, and by the combo's action listener.
     */
    private Algorithm algorithm;
    public void setAlgorithm(Algorithm algorithm) { this.algorithm = algorithm; }
    private static String DATA_PATH = "Components/simsearch/data/launcher";
    /**
     * It is overwritten each time the Add dialog closes, whether the user picked a file or
     * cancelled.
     */
    private static File currentDir = new File(Launcher.DATA_PATH);// a static variable that holds the last-selected directory across invocations of the launcher

    private static final int INITIAL_WIDTH  = 600;
    private static final int INITIAL_HEIGHT = 500;
    private static final int INITIAL_X_LOC  = 100;
    private static final int INITIAL_Y_LOC  = 75;

    //Constructors --------------------------------------------------
    public Launcher() { super("Similarity Search Launcher"); try {init();} catch (Exception e) {throw new RuntimeException(e);} }

    /**
     * Unlike the no-argument constructor, which wraps init failures in RuntimeException, this one
     * passes init's exceptions straight to the caller.
     */
    public Launcher(Sequence[] sequences) throws Exception {
        super("Similarity Search Launcher");
        this.sequenceArray = sequences;
        init();
    }

    //Public methods ------------------------------------------------
    public void init()	throws Exception {
        // Registers this frame with ExceptionHandler before any step below that can fail.
        ExceptionHandler.setDefaultParent(this);
        this.activeSearchStack = new LinkedList();
        // Must come before layout: it sets searchService and algorithm, which createTopPanel and
        // LibTableModel read. It throws when Isys has no SimSearchSvc, so construction fails in
        // that case.
        this.acquireService();
        // determine service, algorithms

        this.setLocation(INITIAL_X_LOC, INITIAL_Y_LOC);
        buttonListener = new LauncherButtonListener();
        // A vertical BoxLayout stacks the top, center and bottom panels in the order
        // layoutMainPanel adds them.
        this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));

        this.createMenu();
        this.layoutMainPanel();
        this.setResizable(true);

        // acquireService throws when no service is found, so the null check here never rejects a
        // live launcher.
        if (searchService != null) this.setTitle(this.getTitle() + ": " + searchService.getDisplayName());
    }//end init

    /**
     * Returns true only when an earlier service is replaced by one with a different display name;
     * a new Algorithm is built in that case. On the first call prevService is null, so an
     * Algorithm is created and false is returned. Example: init with service A gives false; a
     * later lookup that finds B gives true and the caller rebuilds the window; finding A again
     * gives false and keeps the current Algorithm and its settings.
     */
    private boolean acquireService() throws RuntimeException {
        this.prevService = this.searchService;
        this.searchService = (SimSearchSvc)Isys.getInstance().getService(SimSearchSvc.class);
        if (this.searchService == null) throw new RuntimeException("No Similarity Searching service available");
        if (prevService == null)
        {
            algorithm = new Algorithm(this, searchService);
        }
        else
        {
            if (prevService != null &&
                    !prevService.getDisplayName().equals(searchService.getDisplayName()))
            {
                algorithm = new Algorithm(this, searchService);
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds all three panels, both from init and after a service change. qsTable is created
     * only once, so loaded sequences survive a rebuild. The library table and its model are built
     * anew, so ticked libraries are lost. updateButtons must come after the panels exist, because
     * it reads removeButton and launch.
     */
    private void layoutMainPanel() throws Exception {
        // The size must be set before the center panel is built, since createCenterPanel uses
        // getSize() as its preferred size.
        setSize(INITIAL_WIDTH, INITIAL_HEIGHT);
        Container contentPane = this.getContentPane();
        if (topPanel != null) contentPane.remove(topPanel);
        if (centerPanel != null) contentPane.remove(centerPanel);
        if (bottomPanel != null) contentPane.remove(bottomPanel);
        contentPane.add(topPanel = this.createTopPanel());
        contentPane.add(centerPanel = this.createCenterPanel());
        contentPane.add(bottomPanel = this.createBottomPanel());
        updateButtons();
        int type;
        // A type of 0 is what the Remove handler passes once the table is empty, so programs are
        // only narrowed when sequences are already loaded, as after a rebuild.
        if ((type = ((QSeqTableModel)qsTable.getModel()).getCurrentType()) != 0)
            algorithm.updatePrograms(type);
        pack();
    }

    /**
     * Configure opens a ConfigDialog owned by this frame; Exit hides and disposes the frame, as
     * the Close button does.
     */
    private void createMenu() {
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        JMenuItem exitItem = new JMenuItem("Exit");
        exitItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                Launcher.this.setVisible(false);
                Launcher.this.dispose();
            }
        });
        JMenuItem configItem = new JMenuItem("Configure...");
        configItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                ConfigDialog dlg = new ConfigDialog(Launcher.this);
                dlg.pack();
                dlg.setVisible(true);
            }
        });
        fileMenu.add(configItem);
        fileMenu.add(exitItem);
        menuBar.add(fileMenu);
        this.setJMenuBar(menuBar);
    }

    /**
     * Lays out, left to right, the algorithm combo and then each regular option panel from the
     * current Algorithm, with glue between them.
     */
    private JPanel createTopPanel() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));

        JPanel first = new JPanel();
        p.add(first);
        first.add(new JLabel("Algorithm"));
        first.add(algCombo = new AlgCombo());
        // The combo only ever holds the algorithm present when it was built, so choosing it sets
        // that same instance again.
        algCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Launcher.this.setAlgorithm((Algorithm)
                        Launcher.this.algCombo.getSelectedItem());
            }});
        p.add(Box.createGlue());
        JPanel[] panels = algorithm.getRegularOptionControls();
        for(int i=0; i<panels.length; i++) {
            p.add(panels[i]);
            p.add(Box.createGlue());
        }
        return p;
    }

    private JPanel createCenterPanel() throws Exception {
        JPanel p = new JPanel();

        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        p.add(splitPane);

        // Built only on the first layout so that a rebuild keeps the loaded rows. Remove and
        // Launch are refreshed only once a selection change has settled.
        if (qsTable == null) {
            ListSelectionModel qsSelectionModel = new DefaultListSelectionModel();
            qsTable = new JTable(new QSeqTableModel(sequenceArray));
            qsTable.setSelectionModel(qsSelectionModel);
            qsSelectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            qsSelectionModel.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (!e.getValueIsAdjusting())
                        Launcher.this.updateButtons();
                }
            });
        }

        // The LibTableModel constructor also replaces libFilter, so the filter always belongs to
        // the newest model.
        libTable = new JTable(libTableModel = new LibTableModel());
        libTable.setSelectionModel(libSelectionModel = new DefaultListSelectionModel());
        libSelectionModel.addListSelectionListener(new LibListSelectionListener());
        // Single selection is used because clicking a row toggles its checkbox through
        // LibListSelectionListener.
        libSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Column 0 holds only the checkbox, so it is capped at 20 pixels.
        libTable.getColumnModel().getColumn(0).setMaxWidth(20);
        libTable.getColumnModel().getColumn(1).setPreferredWidth(125);
        libTable.sizeColumnsToFit(1);
        qsTable.getColumnModel().getColumn(3).setPreferredWidth(300);
        qsTable.setPreferredScrollableViewportSize(new Dimension(550,170));
        libTable.setPreferredScrollableViewportSize(new Dimension(550,170));

        JPanel seqPanel = new JPanel();
        seqPanel.setOpaque(false);
        seqPanel.setLayout(new BoxLayout(seqPanel, BoxLayout.Y_AXIS));
        JPanel seqLeft = new JPanel();
        seqLeft.setOpaque(false);
        seqLeft.setLayout(new BoxLayout(seqLeft, BoxLayout.Y_AXIS));
        seqLeft.add(new JLabel("Query Sequences"));
        seqLeft.add(JTable.createScrollPaneForTable(qsTable));

        JPanel seqRight = new JPanel();
        seqRight.setOpaque(false);
        seqRight.setLayout(new FlowLayout());
        seqRight.add(addButton = new JButton("Add"));
        seqRight.add(removeButton = new JButton("Remove"));
        addButton.setActionCommand("qsAdd");
        addButton.addActionListener(buttonListener);
        removeButton.setActionCommand("qsRemove");
        removeButton.addActionListener(buttonListener);

        seqPanel.add(seqLeft);
        seqPanel.add(seqRight);

        JPanel libPanel = new JPanel();
        libPanel.setOpaque(false);
        libPanel.setLayout(new BoxLayout(libPanel, BoxLayout.Y_AXIS));
        libPanel.add(new JLabel("Databases"));
        libPanel.add(JTable.createScrollPaneForTable(libTable));

        splitPane.setTopComponent(seqPanel);
        splitPane.setBottomComponent(libPanel);
        splitPane.setDividerLocation(200);

        // Takes the frame size set in layoutMainPanel, 600 by 500 on the first build.
        p.setPreferredSize(this.getSize());

        return p;
    }

    private JPanel createBottomPanel() {
        JPanel p = new JPanel();

        //take care to set action commands,add listeners, etc.
        p.add(adv = new JButton("Options"));
        p.add(launch = new JButton("Launch Query"));
        p.add(close = new JButton("Close"));

        adv.setActionCommand("advanced");
        adv.addActionListener(buttonListener);
        launch.setActionCommand("launch");
        launch.addActionListener(buttonListener);
        close.setActionCommand("close");
        close.addActionListener(buttonListener);

        return p;
    }

    //for updating the Remove, Launch buttons once functionality becomes available
    private void updateButtons() {
        // Changes each button only when its enabled state differs from what it should be. Remove
        // needs at least one row and one selected row.
        if(!removeButton.isEnabled() && qsTable.getRowCount() > 0 &&
                qsTable.getSelectedRows().length > 0)
            removeButton.setEnabled(true);
        else if(removeButton.isEnabled() && (qsTable.getRowCount() ==
                0 || qsTable.getSelectedRows().length == 0))
            removeButton.setEnabled(false);

        // Launch needs at least one query row and at least one ticked library; for example 2
        // sequences and 0 ticked libraries leaves it disabled.
        if(!launch.isEnabled() && qsTable.getRowCount() > 0 &&
                libTableModel.getNumberChecked() > 0)
            launch.setEnabled(true);
        else if(launch.isEnabled() && (qsTable.getRowCount() ==
                0 || libTableModel.getNumberChecked() == 0))
            launch.setEnabled(false);
    }

    /**
     * The service calls this once a search finishes, because Launcher registers itself as the
     * requester before executing. Only the case of one query, one library and a non-empty results
     * list is handled here; launches with several sequences or libraries get a ResultSetManager
     * observer instead.
     */
    public void returnAsynchronousResult(Object result,
                                         AsynchronousService service) {
        /*
		result is a SimSearchResultSet*/
        SimSearchResultSet resultSet = (SimSearchResultSet)result;
        if ( resultSet != null && resultSet.getResults() != null &&
                resultSet.getResults().size() > 0 && resultSet.getQuerySeqs().size() == 1 &&
                resultSet.getBkgLibs().size() == 1) {
            //this is actually a different case from when there are many query seqs/bkglibs
            //because there could be the case where there is only one but there are no
            //homologies.
            SimSearchResults ssr =
                    (SimSearchResults)resultSet.getResults().get(0);
            // With one result but no homologies the user sees, for example, "Search found no
            // matches (seq1/nr)" instead of an empty browser.
            if (ssr.getHomologies().size() > 0) {
                SimSearchBrowserService browserSvc = (SimSearchBrowserService)Isys.getInstance().getService
                        (SimSearchBrowserService.class);
                browserSvc.execute(ssr, syncPartner);
            } else {
                JOptionPane.showMessageDialog(this, "Search found no matches (" +
                        ssr.getQuerySequence().getId() + "/" +
                        ssr.getDbSearched() + ")", "No matches", JOptionPane.INFORMATION_MESSAGE);
            }
        }
        // Runs for every callback, including a null result, so the service leaves
        // activeSearchStack and the buttons are refreshed either way.
        activeSearchStack.remove(service);
        updateButtons();
    }

    public void setSyncPartner(Client c) {
        syncPartner = c;
    }

    /**
     * Call after the selected program changes: the filter is reapplied, and then the checked count
     * is recomputed from the rows libList now reports, so Launch reflects what is visible.
     */
    public void updateLibraryTable() {
        // Relies on libFilter, which is set when a LibTableModel is built, so it needs a laid-out
        // window.
        libFilter.reapply();
        ((LibTableModel)libTable.getModel()).reset();
        libTable.revalidate();
        libTable.repaint();
        updateButtons();
    }

    /**
     * Seeded with the algorithm current at construction time; the outer field must already be set.
     */
    private class AlgCombo extends JComboBox {
        AlgCombo() {
            this.addItem(algorithm);
        }
    }

    /**
     * Keeps one row per supported library, sorted by name and wrapped in a FilteredArrayList that
     * uses LibFilter. count tracks ticked rows: setValueAt updates it on each change and reset
     * rebuilds it.
     */
    private class LibTableModel extends AbstractTableModel {
        FilteredList libList;
        private int count = 0;

        public LibTableModel() {
            SimSearchBackgroundLibrary[] libs =
                    searchService.getSupportedBackgroundLibraries();
            // A null library array gives an empty table rather than a failure.
            List tmpList = new ArrayList(libs == null ? 0 : libs.length);
            if (libs != null) {
                for (int i=0;i<libs.length;i++)
                    tmpList.add(new LibRow(libs[i], Boolean.FALSE));
                // Sorts with String.compareTo, which is case-sensitive, so "Zebra" comes before
                // "apple".
                Collections.sort(tmpList, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return ((LibRow)o1).lib.getName().compareTo(
                                ((LibRow)o2).lib.getName());
                    }

                    public boolean equals(Object o1, Object o2) {
                        return false;
                    }
                });
            }
            // This assigns the outer libFilter as a side effect, so that updateLibraryTable
            // reapplies the filter of this model.
            libList = new FilteredArrayList(new Filter[]{libFilter =
                    new LibFilter()}, tmpList);
        }

        public String[] colNames = {"", "Database", "Type", "Size (Bytes)"};
        public int getColumnCount() { return colNames.length; }

        public Object getValueAt(int row, int column) {
            // Column 0 is the Boolean tick state; getColumnClass reports Boolean for it, so JTable
            // shows a checkbox.
            if (column == 0) return ((LibRow)libList.get(row)).selected;
            else if (column == 1) return ((LibRow)libList.get(row)).lib.getName();
            else if (column == 2) {
                SimSearchBackgroundLibrary lib = ((LibRow)libList.get(row)).lib;
                // Type -1 is shown as Nucleotide; every other type is shown as Amino acid.
                if (lib.getType() == -1) return new String("Nucleotide");
                else return new String("Amino acid");
            }
            else {
                long size = ((LibRow)libList.get(row)).lib.getSize();
                // A size of 0 is shown as "NA"; other sizes are returned as Long values.
                if (size == 0) return "NA";
                else return new Long(size);
            }
        }

        public int getRowCount() {
            return libList.size();
        }
        public String getColumnName(int i) {
            return colNames[i];
        }
        public Class getColumnClass(int i) {
            // The class is taken from the value in row 0, so column 3 reports String when the
            // first library's size is 0 and Long otherwise.
            return getValueAt(0, i).getClass();
        }
        /**
         * Only the checkbox column can be edited.
         */
        public boolean isCellEditable(int i, int j) {
            return (j ==0);
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
                throws ClassCastException {
            // Edits to any column other than the checkbox are ignored.
            if (columnIndex != 0) return;
            // The clearSelection call below fires a selection event when there is a selection. The
            // flag makes LibListSelectionListener swallow it instead of toggling the row back.
            blockSelectionListener = !libSelectionModel.isSelectionEmpty();
            boolean prevVal = ((LibRow)libList.get(rowIndex)).selected;
            ((LibRow)libList.get(rowIndex)).selected = (Boolean)aValue;
            boolean newVal = ((Boolean)aValue).booleanValue();
            // count moves only on a real change, so ticking an already ticked row leaves it as is;
            // for example, unticked to ticked goes 0 to 1, and ticking it again stays 1.
            if (prevVal != newVal) {
                if (newVal) count++;
                else count--;
                updateButtons();
            }
            // Clearing the selection lets the same row be clicked again to toggle it back.
            libSelectionModel.clearSelection();
        }

        public int getNumberChecked() { return count; }

        /**
         * Returns the names of the ticked libraries, in the sorted and filtered order of the rows.
         */
        public List getData() {
            List retval = new ArrayList(libList.size());
            for (int i=0;i<libList.size();i++) {
                if (((LibRow)libList.get(i)).selected)
                    retval.add(((LibRow)libList.get(i)).lib.getName());
            }
            return retval;
        }

        /**
         * Counts the ticked rows currently in libList again, after filtering may have changed
         * them.
         */
        public void reset() {
            count = 0;
            for (int i=0;i<libList.size();i++) {
                if (((LibRow)libList.get(i)).selected)
                    count++;
            }
        }
    }

    /**
     * Pairs a library with its tick state; setValueAt changes the state in place.
     */
    class LibRow {
        Boolean selected;
        SimSearchBackgroundLibrary lib;

        public LibRow(SimSearchBackgroundLibrary library,
                      Boolean selected) {
            this.lib = library;
            this.selected = selected;
        }
    }

    /**
     * Hides libraries whose type differs from the selected program's background type. setEnabled
     * has no effect.
     */
    class LibFilter extends Observable implements Filter {
        public void setEnabled(boolean b) { }
        public boolean filterRemoves(Object o) {
            // With no program selected, no library is filtered out.
            if (algorithm.getSelectedProgram() == null) return false;
            return (algorithm.getSelectedProgram().getBackgroundType() !=
                    ((LibRow)o).lib.getType());
        }
        /**
         * Marks the filter changed and notifies its observers so they can recompute which rows
         * show.
         */
        public void reapply() {
            this.setChanged();
            this.notifyObservers();
        }
    }


    /**
     * Dispatches on the action command set on each button; any exception is passed to
     * ExceptionHandler.handle instead of escaping into Swing.
     */
    private class LauncherButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                String cmd = e.getActionCommand();
                if (cmd.equals("qsAdd")) {
                    //activate file chooser
                    JFileChooser chooser = new JFileChooser();
                    chooser.setCurrentDirectory(currentDir);
                    // Measured before the dialog so that programs are narrowed only when the first
                    // sequences are added; adding to a non-empty table keeps the current program
                    // set.
                    boolean previouslyEmpty =
                            ((QSeqTableModel)qsTable.getModel()).getData().size() == 0;
                    int retVal = chooser.showDialog(Launcher.this, "Select");
                    if(retVal == JFileChooser.APPROVE_OPTION){
                        String file = chooser.getSelectedFile().getPath();
                        //send the file path to the table model
                        ((QSeqTableModel)qsTable.getModel()).addSequencesFromFile(file);
                    }
                    //if adding to an empty table, set supported
                    //programs as appropriate
                    currentDir = chooser.getCurrentDirectory();
                    if (previouslyEmpty) {
                        int type = ((QSeqTableModel)qsTable.getModel()).getCurrentType();
                        algorithm.updatePrograms(type);
                    }
                    updateButtons();
                }
                else if(cmd.equals("qsRemove")) {
                    // Without a selected row, Remove does nothing.
                    if(qsTable.getSelectedRows().length != 0) {
                        //table model will handle details
                        ((QSeqTableModel)qsTable.getModel()).remove(qsTable.getSelectedRows());
                        //check for case where table is now empty
                        if (((QSeqTableModel)qsTable.getModel()).getData().size() == 0) {
                            // With the table empty, the programs are updated with type 0.
                            algorithm.updatePrograms(0);
                        }
                        updateButtons();
                    }
                }
                else if (cmd.equals("advanced")) {
                    algorithm.solicitAdvancedOptions();
                }
                else if (cmd.equals("launch")) {
                    // Works on copies of the sequence data and the ticked library names.
                    List seqs = new ArrayList(((QSeqTableModel)qsTable.getModel()).getData());
                    List libs = new ArrayList(((LibTableModel)libTable.getModel()).getData());
                    // Capacity is one result per sequence and library pair; for example, 3
                    // sequences and 2 libraries gives 6.
                    List results = new ArrayList(seqs.size() * libs.size());
                    SimSearchResultSetImpl ssrs =
                            new SimSearchResultSetImpl(seqs, libs, results);
                    // Option values are read from the controls before the search starts, so the
                    // search uses the settings now on screen.
                    algorithm.gatherValuesFromControls(searchService.getRegularSupportedOptions());
                    // Registers this frame so the service reports back through
                    // returnAsynchronousResult.
                    searchService.setAsynchronousRequester(Launcher.this);
                    Observer o = null;
                    // An observer is created only when there is more than one sequence or library;
                    // with one of each, o stays null and returnAsynchronousResult shows the
                    // result.
                    if (libs.size() > 1 || seqs.size() > 1) {
                        o = new ResultSetManager(ssrs, syncPartner);
                    }
                    searchService.executeSearch(ssrs, o);
                    // The service is looked up again after every launch. If a different one is
                    // found, the window is hidden, retitled, rebuilt and shown again; otherwise
                    // only the buttons are refreshed.
                    if (acquireService()) {
                        setVisible(false);
                        Launcher.this.setTitle("Similarity Search Launcher: " +
                                Launcher.this.searchService.getDisplayName());
                        Launcher.this.layoutMainPanel();
                        setVisible(true);
                    } else
                        updateButtons();
                }
                else if(cmd.equals("close")) {
                    Launcher.this.setVisible(false);
                    Launcher.this.dispose();
                }
            }
            catch(Exception err) {
                ExceptionHandler.handle(err);
            }
        }
    }

    /**
     * Toggles the tick of a library row when it is clicked. After setValueAt clears the selection,
     * it skips that one clearing event. For example, a click on row 2 fires an event; setValueAt
     * flips the tick and sets the flag; clearSelection fires a second event, which is swallowed,
     * and the flag is reset.
     */
    class LibListSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            if (!e.getValueIsAdjusting()) {
                if (blockSelectionListener) {
                    blockSelectionListener = false;
                    return;
                }
                // The event range covers both the old and the new selection, so only indexes that
                // are selected now get toggled.
                for (int i=e.getFirstIndex(); i<=e.getLastIndex();i++) {
                    if (libSelectionModel.isSelectedIndex(i))
                        libTableModel.setValueAt(new Boolean(!((Boolean)
                                libTableModel.getValueAt(i,0)).booleanValue()), i, 0);
                }
            }
        }
    }

    /**
     * Opens a standalone launcher with an empty query table; the constructor throws when Isys
     * offers no search service.
     */
    public static void main(String[] args) throws Exception {
    	Launcher l = new Launcher();
    	l.setVisible(true);
    }

}//end Launcher
