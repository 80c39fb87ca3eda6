package org.dorreto.isys.ncgr.simsearch;

import org.apache.oro.text.regex.MalformedPatternException;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BoundedRangeModel;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.dorreto.isys.ncgr.util.Filter;
import org.dorreto.isys.ncgr.util.FilterResultDescription;
import org.dorreto.isys.ncgr.util.FilteredList;
import org.dorreto.isys.objectmodel.Identifier;
import org.dorreto.isys.objectmodel.LinearObject;
import org.dorreto.isys.objectmodel.impl.IcAccessionImpl;
import org.dorreto.isys.objectmodel.impl.IdentifierImpl;
import org.dorreto.isys.service.Homology;
import org.dorreto.isys.system.Client;
import org.dorreto.isys.system.DefaultIsysObject;
import org.dorreto.isys.system.DefaultIsysObjectCollection;
import org.dorreto.isys.system.Isys;
import org.dorreto.isys.system.IsysObject;
import org.dorreto.isys.system.IsysObjectCollection;
import org.dorreto.isys.system.event.DeselectAllEvent;
import org.dorreto.isys.system.event.IsysEvent;
import org.dorreto.isys.system.event.IsysEventListener;
import org.dorreto.isys.system.event.ItemAddedEvent;
import org.dorreto.isys.system.event.ItemDeselectedEvent;
import org.dorreto.isys.system.event.ItemHiddenEvent;
import org.dorreto.isys.system.event.ItemRemovedEvent;
import org.dorreto.isys.system.event.ItemSelectedEvent;
import org.dorreto.isys.system.event.ItemShownEvent;

public class SimilaritySearchBrowser extends JFrame implements Client {

    // Constants
    private static final int INITIAL_WIDTH = 600;
    private static final int INITIAL_HEIGHT = 600;
    private static final int INITIAL_X_LOC = 0;
    private static final int INITIAL_Y_LOC = 0;

    private static final int SPLIT_PANE_DIVIDER_LOCATION = 200;

    private static final int SLIDER_WIDTH = 250;
    private static final int SLIDER_HEIGHT = 120;
    /**
     * Stands in for the log of zero in getLogAsInt, and becomes the slider's floor when the
     * smallest expect is 0.
     */
    private static final int MAXIMUM_NEGATIVE_LOG_VALUE = -300;

    private static final int TEXT_FIELD_COLS = 25;
    private static final int STRING_FILTER_FRAME_WIDTH = 400;
    private static final int STRING_FILTER_FRAME_HEIGHT = 165;

    /**
     * Event type codes accepted by notifyListeners.
     */
    public static final int ADD = 0;
    public static final int REMOVE = 1;
    public static final int SHOW = 2;
    public static final int HIDE = 3;
    public static final int SELECT = 4;
    public static final int DESELECT = 5;
    public static final int DESELECTALL = 6;

    private static final String IMAGE_PATH = "Components/simsearch/images/";
    private static final String DATA_PATH = "Components/simsearch/data/browser";
    /**
     * Updated by each successful file choice and shared by all browser instances.
     */
    private static String currentDirectory = DATA_PATH;

    SimSearchResultsImpl ssr = null; //the SimSearchResults
    FilteredSimSearchResults fssr = null; //the SimSearchResults, filtered
    SummaryTablePanel stp; //the SummaryTablePanel
    DetailsPanel dp; //the DetailsPanel
    JPanel toolsPanel;

    // menu items
    JMenuItem openMenuItem;
    JMenuItem closeMenuItem;
    JMenuItem aboutMenuItem;
    JMenuItem scoreFilterMenuItem;
    JMenuItem expectFilterMenuItem;
    JMenuItem stringFilterMenuItem;

    // sliders and dialogs for filtering
    JSlider scoreSlider;
    JSlider expectSlider;
    JDialog sliderDialog;
    JDialog stringFilterDialog;

    // tools
    JButton openButton;
    JButton closeButton;
    JButton aboutButton;

    // filters
    ScoreFilter scoreFilter; //filters by score
    ExpectFilter expectFilter; //filters by expect
    StringFilter stringFilter; //string regexp text filter
    HomologyCollectionFilter homologyCollectionFilter; //filters on collection of hidden homologies

    // for param panel for string filter dialog
    JRadioButton includeButton; //include the matching hits
    JRadioButton excludeButton; //exclude the hits that match
    JRadioButton stdButton; //search with standard wildcards (* and ?)
    JRadioButton perl5Button; //search with perl5 regex
    JTextField stringFilterTextField; //where the user types expression

    public Map isysObjHash; //for hooking listener actions

    public SimilaritySearchBrowser() {
        // note: in this case, ssr will be null at this point
        initializeGUI();
        display();
        initializeIsys();
    }

    public SimilaritySearchBrowser(String filename) throws IOException {
        // this constructor creates the SSR object by parsing the
        // specified file, NOT synchronized
        ssr = SimpleBLASTParser.parse(filename, null);
        initializeGUI();
        display();
        initializeIsys();
    }

    public SimilaritySearchBrowser(SimSearchResultsImpl results, Client syncPartner) {
        // Clients are synchronized before initializeIsys fires the ADD event for these results.
        if (syncPartner != null) {
            Isys.getInstance().synchronizeClients(this, syncPartner);
        }

        ssr = results;
            
        // The wait cursor covers GUI building and the ADD notification, and is reset only if they
        // finish without throwing.
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        //start initialization process, which is slow
        initializeGUI();
        display();
        initializeIsys();
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    void initializeGUI() {
        // create the filters
        scoreFilter = new ScoreFilter();
        expectFilter = new ExpectFilter();
        stringFilter = new StringFilter();
        homologyCollectionFilter = new HomologyCollectionFilter(this);

        // fssr is built only when results exist, and it filters through all four filters. The
        // filters themselves are always created so a later file open can reuse them.
        if (ssr != null) {
            fssr = new FilteredSimSearchResults(new Filter[]{scoreFilter, expectFilter, stringFilter, homologyCollectionFilter}, ssr);
        }

        getContentPane().setLayout(new BorderLayout());

        // main window stuff
        StringBuffer title = new StringBuffer("Similarity Search Browser");

        // The query sequence is dereferenced whenever a database name is present.
        if (ssr != null && ssr.getDbSearched() != null) {
            title.append(": " + ssr.getQuerySequence().getId() + "/" + ssr.getDbSearched());
        }
        setTitle(title.toString());

        // put the toolbar items above everything
        getContentPane().add(toolsPanel = new JPanel(), BorderLayout.NORTH);
        toolsPanel.setLayout(new BorderLayout());
        toolsPanel.add(createMenuBar(), BorderLayout.NORTH);
        toolsPanel.add(createToolBar(), BorderLayout.CENTER);

        // add the SplitPane
        getContentPane().add(createSplitPane(), BorderLayout.CENTER);
        // buttons and menu items will be enabled when we're sure things
        // are in place
        setEnabledButtonsAndMenus(ssr != null);

        // Close is always possible
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
            }
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
    }

    void initializeIsys() {
        //add Isys actionlisteners for selection and visibility
        Isys isys = Isys.getInstance();
        IsysEventListener visibilityListener = new ItemVisibilityListener();
        isys.addEventListener(ItemShownEvent.class, visibilityListener, this);
        isys.addEventListener(ItemHiddenEvent.class, visibilityListener, this);
        
        IsysEventListener selectedListener = new ItemSelectedListener();
        isys.addEventListener(ItemSelectedEvent.class, selectedListener, this);
        isys.addEventListener(ItemDeselectedEvent.class, selectedListener, this);
        
        isys.addEventListener(DeselectAllEvent.class, new DeselectAllListener(), this);
        
        //add popup menu to summarytablepanel
        new BrowserPopup(stp, this);
        
        //create the hash that will associate IsysObjects with homologies
        //based on the identifier, found in each of the 2
        isysObjHash = createIsysObjHash(ssr);

        if (ssr != null) notifyListeners(ssr.getHomologies(), ADD); //propagate the SSR object to the rest of Isys now
    }

    void display() {
        setSize(INITIAL_WIDTH, INITIAL_HEIGHT);
        setLocation(INITIAL_X_LOC, INITIAL_Y_LOC);
        setVisible(true);
    }

    JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();

        // File menu
        JMenu file = menuBar.add(new JMenu("File"));
        file.setMnemonic('F');

        JMenuItem item = file.add(new JMenuItem("Open"));
        item.setMnemonic('O');
        item.addActionListener(new FileOpenListener());
        openMenuItem = item;

        item = file.add(new JMenuItem("Close"));
        item.setMnemonic('C');
        item.addActionListener(new ResultsCloseListener());
        closeMenuItem = item;
        file.addSeparator();

        item = file.add(new JMenuItem("Quit"));
        item.setMnemonic('Q');
        item.addActionListener(new QuitListener());

        // View menu
        JMenu view = menuBar.add(new JMenu("View"));
        view.setMnemonic('V');

        item = view.add(new JMenuItem("About Search"));
        item.setMnemonic('A');
        item.addActionListener(new AboutSearchListener());
        aboutMenuItem = item;

        // Tools menu
        JMenu tools = menuBar.add(new JMenu("Tools"));
        tools.setMnemonic('T');

        item = tools.add(new JMenuItem("Filter by score"));
        item.addActionListener(new ScoreFilterListener());
        scoreFilterMenuItem = item;
        item = tools.add(new JMenuItem("Filter by expect"));
        item.addActionListener(new ExpectFilterListener());
        expectFilterMenuItem = item;
        item = tools.add(new JMenuItem("Filter by string"));
        item.addActionListener(new StringFilterListener());
        stringFilterMenuItem = item;

        return menuBar;
    }

    JToolBar createToolBar() {
        JToolBar toolbar = new JToolBar();

        // Open toolbar button
        toolbar.add(openButton = new JButton(new ImageIcon(IMAGE_PATH + "OpenEnabled.gif")));
        openButton.addActionListener(new FileOpenListener());
        openButton.setToolTipText("Open results file");
        openButton.setDisabledIcon(new ImageIcon(IMAGE_PATH + "OpenDisabled.gif"));

        // Close toolbar button
        toolbar.add(closeButton = new JButton(new ImageIcon(IMAGE_PATH + "CloseEnabled.gif")));
        closeButton.addActionListener(new ResultsCloseListener());
        closeButton.setToolTipText("Close results");
        closeButton.setDisabledIcon(new ImageIcon(IMAGE_PATH + "CloseDisabled.gif"));

        // About Search toolbar button
        toolbar.add(aboutButton = new JButton(new ImageIcon(IMAGE_PATH + "InfoEnabled.gif")));
        aboutButton.addActionListener(new AboutSearchListener());
        aboutButton.setToolTipText("About search");
        aboutButton.setDisabledIcon(new ImageIcon(IMAGE_PATH + "InfoDisabled.gif"));

        return toolbar;
    }

    JSplitPane createSplitPane() {
        // splitpane for SummaryTable and Details panel
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        // dp is created first because the summary table panel is given it.
        splitPane.setBottomComponent(dp = new DetailsPanel(this));
        splitPane.setTopComponent(stp = new SummaryTablePanel(this, dp));
        splitPane.setDividerLocation(SPLIT_PANE_DIVIDER_LOCATION);
        return splitPane;
    }

    // if there is something to close (or (re-)open), en/disable the
    // buttons and menu items
    // Also enable/disable filter and About options
    private void setEnabledButtonsAndMenus(boolean activeResults) {
        closeMenuItem.setEnabled(activeResults);
        closeButton.setEnabled(activeResults);
        aboutMenuItem.setEnabled(activeResults);
        aboutButton.setEnabled(activeResults);
        scoreFilterMenuItem.setEnabled(activeResults);
        expectFilterMenuItem.setEnabled(activeResults);
        stringFilterMenuItem.setEnabled(activeResults);
        // Open is enabled only while nothing is loaded, so at most one result set is open at a
        // time.
        openMenuItem.setEnabled(!activeResults);
        openButton.setEnabled(!activeResults);
    }

    // Close the application.
    // Call this when user does something like click the close button 
    // or choose Quit from the File menu.
    private void close() {
        // The synchronized cleanup runs only when results with homologies exist and this client is
        // synchronized. Otherwise the window is disposed right away.
        if (ssr == null || ssr.getHomologies().size() == 0 || !Isys.getInstance().isClientSynchronized(this)) {
            // nothing to deal with
        } else {
            // handle getting rid of remaining SimSearchResults
            if (!dealWithSynchronizedOnClose()) {
                return;
            }
        }
        dispose();
    }



    // base-10 logarithm rounded to an int; 0 maps to MAXIMUM_NEGATIVE_LOG_VALUE
    private static int getLogAsInt(double val) {
        int retval = 0;
        if (val == 0) {
            retval = MAXIMUM_NEGATIVE_LOG_VALUE;
        } else {
            // Multiplying the natural log by 0.43429448 (log10 of e) gives log10, so 1e-5 maps to
            // -5 and 250 maps to rint(2.398) = 2. A negative value gives NaN, which the int cast
            // turns into 0.
            retval = (int)Math.rint( Math.log(val) * 0.43429448 );
        }
        return retval;
    }

    // a helper method for computing proper tick intervals
    private static int calcTickSpacing(int span) {
        int logspan = getLogAsInt(span);
        // Picks a spacing of a tenth or half of the next power of ten above span. For 40 that is
        // 10, for 80 it is 50, and for 250 the loop finds nothing and returns 10^2 = 100.
        for (int i=1; i<=logspan; i++) {
            int power = (int)Math.pow( 10.0, (double)(i) );
            if (span < 0.5 * power) {
                return (int)(0.1 * power);
            } else if (span < 1.0 * power) {
                return (int)(0.5 * power);
            }
        }
        // Reached when span is at least 10^logspan, or when logspan < 1. A span of 3 gives 1, and
        // a span of 0 gives logspan -300 and a spacing of 0.
        return (int)Math.pow(10.0, logspan);
    }


    // for the specified type, sends events to each protein, both
    // actual and potential, that participates in a homology in the
    // specified Collection (the order of data in the collection is
    // NOT relevant)
    public void notifyListeners(Collection col, int type) {
        IsysEvent event = null;

        // When col is null, the event is built with a null collection. DeselectAllEvent ignores
        // it.
        IsysObjectCollection objects = null;
        if (col != null) {
            //convert collection of Homologies to collection of IsysObjects
            //using isysObjHash
            ArrayList newcol = new ArrayList(col.size());
            Iterator it = col.iterator();
            while (it.hasNext()) {
                HomologyImpl h = (HomologyImpl)it.next();
                // Homologies are mapped to IsysObjects by background sequence ID, so isysObjHash
                // must already hold every homology in col. An ID it lacks puts null into the
                // collection.
                IsysObject obj = (IsysObject)isysObjHash.get(h.getBackgroundSequence().getId());
                newcol.add(obj);
            }

            objects = new DefaultIsysObjectCollection(newcol);
        }

        switch (type) {
        case ADD:
            event = new ItemAddedEvent(objects);
            break;
        case REMOVE:
            event = new ItemRemovedEvent(objects);
            break;
        case SHOW:
            event = new ItemShownEvent(objects);
            break;
        case HIDE:
            event = new ItemHiddenEvent(objects);
            break;
        case SELECT:
            event = new ItemSelectedEvent(objects);
            break;
        case DESELECT:
            event = new ItemDeselectedEvent(objects);
            break;
        case DESELECTALL:
            event = new DeselectAllEvent();
            break;
        }

        Isys.getInstance().fireEvent(event, this);
    }

    /**
     * The attributes that are used to match IsysObjects to one another.
     */
    private static final Class[] EQUI_ATTRS = {Identifier.class};

    //creates a Map where the key is a background sequence's ID (String), and
    //whose value is an IsysObject built from that sequence
    private Map createIsysObjHash(SimSearchResultsImpl ssr) {
        if (ssr == null) {
            return new HashMap();
        }

        Collection col = ssr.getHomologies();
        Map hash = new HashMap(col.size());
        Iterator it = col.iterator();
        //go through the collection of Homologies
        while (it.hasNext()) {
            //for each Homology, get the BACKGROUND SEQUENCE
            HomologyImpl h = (HomologyImpl)it.next();
            SequenceImpl seq = (SequenceImpl)h.getBackgroundSequence();
            //collect the attributes of the corresponding IsysObject
            List attrs = new ArrayList();

            LinearObject linobj = new LinearObjectImpl(seq);
            // The query side of each alignment is a placeholder LinearObject of 0 when there is no
            // query sequence, a LinearObject when it has no text, and otherwise the text itself.
            Object queryObj;
            if (h.getQuerySequence() == null) {
                queryObj = new LinearObjectImpl(new Integer(0));

            } else if (h.getQuerySequence().getSequenceText() == null) {
                queryObj = new LinearObjectImpl((SequenceImpl)h.getQuerySequence());

            } else {
                queryObj = h.getQuerySequence().getSequenceText();

            }

            // The HSP type is added once per object, ahead of that homology's pairwise alignments.
            attrs.add(HSP_TYPE);
            Iterator pwIt = h.getPWAs().iterator();
            while (pwIt.hasNext()) {
                SimSearchPWA pwa = (SimSearchPWA)pwIt.next();
                attrs.add( new PairwiseAlignmentImpl(pwa, linobj, (LinearObject)queryObj) );
            }
            boolean foundIdAttr = false;

            // add metadata that we use to index sequences, if
            // found--do this first, since if we find at least one,
            // then we will not need to use OtherIds, since all
            // protein should have at least one identifier attribute
            // associated with it.
            if (seq.getGiNumber() != null) {
                attrs.add(new GiNumberImpl(seq.getGiNumber()));
                foundIdAttr = true;
            }
            if (seq.getIcAccession() != null) {
                attrs.add(new IcAccessionImpl(seq.getIcAccession()));
                foundIdAttr = true;
            }
            // IcLocus is added without setting foundIdAttr, so it alone does not stop the
            // OtherId/ID fallback.
            if (seq.getIcLocus() != null) {
                attrs.add(new IcLocusImpl(seq.getIcLocus()));
            }
            if (seq.getSpAccession() != null) {
                attrs.add(new SpAccessionImpl(seq.getSpAccession()));
                foundIdAttr = true;
            }
            // SpName also does not count as an identifier for the fallback below.
            if (seq.getSpName() != null) {
                attrs.add(new SpNameImpl(seq.getSpName()));
            }
            if (seq.getNcbiReferenceAccession() != null) {
                attrs.add(new NcbiReferenceAccessionImpl(seq.getNcbiReferenceAccession()));
                foundIdAttr = true;
            }

            // add non-Identifier metadata that will be useful in searches
            if (seq.getDescription() != null) {
                attrs.add(new DescriptionImpl(seq.getDescription()));
            }

            // add the sequence and an IsysObject version of the
            // sequence.  Need to distinguish between the case when
            // the sequence is not currently loaded, but when we know
            // its length (e.g. the sequence WILL be loaded in the
            // future), and when the sequence really isn't yet
            // available (e.g. pairwise coordinates cannot be
            // displayed yet).
            if (seq.getSequenceText() != null) {
                attrs.add(seq.getSequenceText());
            } else if (seq.getLength().intValue() > 0){
                attrs.add(linobj);
            }

            // Each object ends up with at least one Identifier attribute, which EQUI_ATTRS matches
            // on. OtherId is preferred over the plain ID only when none of the flagged identifiers
            // were present.
            if (!foundIdAttr) {
                if (seq.getOtherId() != null) {
                    attrs.add(new IdentifierImpl(seq.getOtherId()));
                }
                else {
                    attrs.add(new IdentifierImpl(seq.getId())); // required attribute
                }
            }

            // The key is the background sequence ID, so two homologies with the same background ID
            // leave only the later object in the map.
            hash.put(seq.getId(), new DefaultIsysObject(attrs, EQUI_ATTRS));
        }
        return hash;
    }

    //this method gets called by close() and the results close listener
    //return false if the closing procedure should be aborted
    boolean dealWithSynchronizedOnClose() {
        // Sends REMOVE for all the homologies that were added, those the filters hide included.
        // This always returns true, so closing is never aborted.
        notifyListeners(ssr.getHomologies(), REMOVE);
        return true;
    }

    //returns true if the filter result has changed
    private boolean fireVisibilityEventsForFilterChange() {
        // The list's last filter result is read, so this reports only what the most recent
        // filtering step showed or hid.
        FilterResultDescription frd = ((FilteredList)fssr.getHomologies()).getLastFilterResult();
        boolean change = false;
        List l;

        // Items newly passing the filters are announced as SHOW, and items newly filtered out as
        // HIDE.
        if ((l = frd.getItemsAdded()).size() > 0) {
            change = true;
            notifyListeners(l, SHOW);
        }
        if ((l = frd.getItemsRemoved()).size() > 0) {
            change = true;
            notifyListeners(l, HIDE);
        }

        return change;
    }

    public List getVisibleHomologies(){
        // Returns null when no results are loaded.
        if(fssr == null) return null;
        return fssr.getHomologies();
    }

    /**
     * Converts shell-style wildcards to a Perl5 regex. "a*b?.c" becomes "a.*b.\.c", and characters
     * outside the escape list pass through unchanged.
     */
    public static String convertToPerl5Regexp(String stdexp) {
        // Each input character becomes at most two, so twice the length is enough capacity.
        StringBuffer regexp = new StringBuffer(2*stdexp.length());
        for (int i=0; i<stdexp.length(); i++) {
            char c = stdexp.charAt(i);
            //if it's a *, then convert it into .*
            if (c == '*') {
                regexp.append(".*");
            } else if (c == '?') {
                regexp.append(".");
            //check to see if the char must be escaped
            } else if (c == '[' || c == ']' || c == '(' || c == ')' || c == '{' || c == '}' || c == '^' || c == '$' || c == '.' || c == '|' || c == '+') {
                regexp.append('\\');
                regexp.append(c);
            } else {
                regexp.append(c);
            }
        }
        return regexp.toString();
    }

    //------------------------ inner classes ---------------------//

    //for handling the Open button and FileOpen menu item
    class FileOpenListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // open a file
            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(new File(currentDirectory));
            int returnVal = chooser.showOpenDialog(SimilaritySearchBrowser.this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                // set the wait cursor now
                SimilaritySearchBrowser.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

                File file = chooser.getSelectedFile();
                // The chosen file's path, not its folder, becomes the starting point for the next
                // chooser.
                currentDirectory = file.getPath();

                // parse the file and store it, then redisplay the data
                try {
                    SimSearchResultsImpl newResults = SimpleBLASTParser.parse(file, null);

                    // ssr and fssr are replaced only after parsing succeeds, so a parse failure
                    // keeps the previous results and controls.
                    ssr = newResults; // store for later
                    fssr = new FilteredSimSearchResults(new Filter[]{scoreFilter, expectFilter, stringFilter, homologyCollectionFilter}, newResults);

                    // The table and details panel are refreshed after fssr is replaced.
                    stp.reDisplay();    // redisplay the table
                    dp.reset();    // clear out the details panel.

                    // enable various buttons\menu items
                    setEnabledButtonsAndMenus(true);

                    //generate the new isysObjHash
                    isysObjHash = createIsysObjHash(ssr);

                    if (ssr != null) notifyListeners(ssr.getHomologies(), ADD); //propagate the SSR object to the rest of Isys now

                } catch (Exception err) {
                    JOptionPane.showMessageDialog(SimilaritySearchBrowser.this,
                                                  err.toString());
                } finally {
                    // reset cursor to the default
                    SimilaritySearchBrowser.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }
    }

    // for responding to pushing either ResultsClose button or menu item
    class ResultsCloseListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Same condition as close(). Here the window stays open, and results and filtered
            // results are cleared together.
            if (ssr == null || ssr.getHomologies().size() == 0 || !Isys.getInstance().isClientSynchronized(SimilaritySearchBrowser.this)) {
                // nothing to deal with
            } else { //synchronized
                //handle getting rid of remaining SimSearchResults
                if (!dealWithSynchronizedOnClose()) { return; }
            }

            // get rid of old results and redisplay
            ssr = null;
            fssr = null;
            stp.reDisplay();
            dp.reset();

            // disable certain buttons\menu items
            setEnabledButtonsAndMenus(false);
        }
    }

    class QuitListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            close();
        }
    }

    class AboutSearchListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Reached only while results are loaded, since the About items are disabled otherwise.
            JOptionPane.showMessageDialog(SimilaritySearchBrowser.this,
                                          ssr.getAnalysisDescription(),
                                          "About Search",
                                          JOptionPane.PLAIN_MESSAGE);
        }
    }


    class RefreshListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            //does nothing
        }
    }

    //for the filtering...
    class ScoreFilterListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // set this Filter as enabled
            scoreFilter.setEnabled(true);
            // create the JSlider and JDialog
            sliderDialog = new ScoreFilterDialog();
            // disable the filtering menu options so that another cannot
            // be created for the time being
            scoreFilterMenuItem.setEnabled(false);
            expectFilterMenuItem.setEnabled(false);
            // add a windowlistener, so we can tell if close button hit
            WindowListener l = new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    // set a cursor!  since we may be filtering
                    SimilaritySearchBrowser.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    SimilaritySearchBrowser.this.scoreSlider.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    // done with the filter for the moment
                    scoreFilter.setEnabled(false);
                    sliderDialog.dispose();

                    // filter may have changed in the meantime, so do things now
                    if (fireVisibilityEventsForFilterChange()) {
                        stp.reDisplay();
                        dp.reDisplay();
                    }

                    scoreFilterMenuItem.setEnabled(true);
                    expectFilterMenuItem.setEnabled(true);

                    // reset the cursor
                    SimilaritySearchBrowser.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    SimilaritySearchBrowser.this.scoreSlider.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            };
            sliderDialog.addWindowListener(l);
        }
    }

    // the score filter dialog object
    class ScoreFilterDialog extends JDialog {
        public ScoreFilterDialog() {
            super(SimilaritySearchBrowser.this, "Filter by Score");

            getContentPane().setLayout(new FlowLayout());
            getContentPane().add(new JLabel("Score threshold"));

            // get the highest score for detmining slider range
            // (scores are sorted)
            int highScore = ssr.getHomologies().size() == 0 ? 0 : (int)((Homology)ssr.getHomologies().get(0)).getScore();
            //set the lowest score for the slider to 0
            int lowScore = 0;
            // create the slider
            getContentPane().add(scoreSlider = new JSlider(JSlider.HORIZONTAL, lowScore, highScore, lowScore));
            scoreSlider.setPaintTicks(true);
            scoreSlider.setMajorTickSpacing(calcTickSpacing(highScore - lowScore));
            scoreSlider.setMinorTickSpacing(scoreSlider.getMajorTickSpacing() / 5);
            scoreSlider.setPaintLabels(true);
            scoreSlider.getModel().addChangeListener(new FilterChangeListener());

            // size, etc.
            setSize(SLIDER_WIDTH, SLIDER_HEIGHT);
            setResizable(false);
            setVisible(true);
        }
    }

    class ExpectFilterListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // set this Filter as enabled
            expectFilter.setEnabled(true);

            // create the slider and JDialog
            sliderDialog = new ExpectFilterDialog();

            // disable the filtering menu options so that another cannot
            // be created for the time being
            scoreFilterMenuItem.setEnabled(false);
            expectFilterMenuItem.setEnabled(false);

            // add a windowlistener, so we can tell if close button hit
            WindowListener l = new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    // set a cursor!  since we may be filtering
                    SimilaritySearchBrowser.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    expectSlider.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    // done with the filter for the moment
                    expectFilter.setEnabled(false);
                    sliderDialog.dispose();

                    // filter may have changed in the meantime, so do things now
                    if (fireVisibilityEventsForFilterChange()) {
                        stp.reDisplay();
                        dp.reDisplay();
                    }

                    scoreFilterMenuItem.setEnabled(true);
                    expectFilterMenuItem.setEnabled(true);

                    // reset the cursor
                    SimilaritySearchBrowser.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    expectSlider.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }};
            sliderDialog.addWindowListener(l);
        }
    }

    // the expect filter dialog object
    class ExpectFilterDialog extends JDialog {
        public ExpectFilterDialog() {
            super(SimilaritySearchBrowser.this, "Filter by Expect");

            getContentPane().setLayout(new FlowLayout());
            getContentPane().add(new JLabel("Expect threshold (log scale)"));

            // get the lowest BUT nonzero expect for detmining slider
            // range (expect are sorted, smallest first)
            double smallestNonZero = 0.0;
            for (int i=0; i<ssr.getHomologies().size(); i++) {
                if (((Homology)ssr.getHomologies().get(i)).getExpect() > 0.0) {
                    smallestNonZero = ((Homology)ssr.getHomologies().get(i)).getExpect();
                    break;
                }
            }
            int smallestExpon = getLogAsInt(smallestNonZero);
            int interval = calcTickSpacing(Math.abs(smallestExpon));
            // Rounds the lowest exponent down to a whole tick interval. A smallest expect of 1e-47
            // gives smallestExpon -47, interval 10 and a lower bound of floor(-4.7) * 10 = -50.
            int lowExpectExpon = (int)(Math.floor((float)smallestExpon / interval) * interval);

            // Takes the list's last element as the largest expect, so this relies on homologies
            // being sorted by ascending expect.
            int highExpectExpon = ssr.getHomologies().size() == 0 ? 0 :
                getLogAsInt(((Homology)ssr.getHomologies().get(ssr.getHomologies().size()-1)).getExpect());
            // keep the upper bound at least 0
            if (highExpectExpon < 0) { highExpectExpon = 0; }

            // create the slider
            getContentPane().add(expectSlider = new JSlider(JSlider.HORIZONTAL, lowExpectExpon, highExpectExpon, highExpectExpon));
            expectSlider.setPaintTicks(true);
            expectSlider.setMajorTickSpacing(interval);
            expectSlider.setMinorTickSpacing(expectSlider.getMajorTickSpacing() / 5);
            expectSlider.setPaintLabels(true);
            expectSlider.getModel().addChangeListener(new FilterChangeListener());

            // size, etc.
            setSize(SLIDER_WIDTH, SLIDER_HEIGHT);
            setResizable(false);
            setVisible(true);
        }
    }

    class StringFilterListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            //set this Filter as enabled
            stringFilter.setEnabled(true);

            //disable this filtering menu option
            stringFilterMenuItem.setEnabled(false);

            //create new dialog,but also add a windowclosing listener
            stringFilterDialog = new StringFilterDialog();
            //come up with a WindowAdapater for when the dialog closes, so that we may set stringFilterMenuItem's enabled property again =)
            WindowListener l = new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    // set a cursor!  since we may be filtering
                    SimilaritySearchBrowser.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

                    // make sure that this Filter is no longer enabled, AND enable the menu option again
                    stringFilter.setEnabled(false);
                    stringFilterMenuItem.setEnabled(true);

                    stringFilterDialog.dispose();

                    // filter may have changed in the meantime, so do things now
                    if (fireVisibilityEventsForFilterChange()) {
                        stp.reDisplay();
                        dp.reDisplay();
                    }

                    // reset the cursor
                    SimilaritySearchBrowser.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }};
            stringFilterDialog.addWindowListener(l);
        }
    }

    // class for the dialog window with the text field
    class StringFilterDialog extends JDialog {
        public StringFilterDialog() {
            super(SimilaritySearchBrowser.this, "Filter by String");
            Container cp = getContentPane();
            cp.setLayout(new FlowLayout());

            //add in the parameter choices
            cp.add(new JLabel("Enter String:"));
            cp.add(stringFilterTextField = new JTextField(TEXT_FIELD_COLS));

            cp.add(new JLabel("Expression type: "));
            ButtonGroup stdGroup = new ButtonGroup();
            stdButton = new JRadioButton("Standard wildcard", true);
            perl5Button = new JRadioButton("Perl5 regex");
            cp.add(stdButton);
            cp.add(perl5Button);
            stdGroup.add(stdButton);
            stdGroup.add(perl5Button);

            cp.add(new JLabel("Include or exclude matches: "));
            ButtonGroup includeGroup = new ButtonGroup();
            includeButton = new JRadioButton("Include", true);
            excludeButton = new JRadioButton("Exclude");
            cp.add(includeButton);
            cp.add(excludeButton);
            includeGroup.add(includeButton);
            includeGroup.add(excludeButton);

            //add the buttons for clearing and applying the filter
            //the buttons are final so the listeners below can doClick on them
            final JButton clearButton = new JButton("CLEAR FILTER");
            cp.add(clearButton);
            final JButton filterButton = new JButton("APPLY FILTER");
            cp.add(filterButton);

            //add action listeners for the buttons
            filterButton.addActionListener(new RegexpFilterListener());
            clearButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // Clearing sets empty text and Include, then reapplies through the Apply
                    // button so the same path runs.
                    stringFilterTextField.setText("");
                    includeButton.setSelected(true);
                    filterButton.doClick();
                }});

            //add keyListener for textfield so that if user presses RETURN, he/she
            //clicks on the 'APPLY FILTER' button
            stringFilterTextField.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent ke) {
                    // Enter in the text field acts like pressing Apply.
                    if (ke.getKeyCode() == KeyEvent.VK_ENTER) { filterButton.doClick(); }
                }});

            // size, etc.
            setSize(STRING_FILTER_FRAME_WIDTH, STRING_FILTER_FRAME_HEIGHT);
            setResizable(false);
            setVisible(true);
        }
    }

    //when an IsysEvent gets fired that wants things visible or in the collection
    class ItemVisibilityListener implements IsysEventListener {
        public void handleEvent(IsysEvent e) {
            // Any visibility change clears the table selection before the filters are reapplied.
            stp.table.clearSelection();
            // The collection filter is switched on by the first visibility event, even one with no
            // data.
            if (!homologyCollectionFilter.getEnabled()) { homologyCollectionFilter.setEnabled(true); }
            if(e.getData() == null){
                return;
            }
            // A shown event takes the objects out of the hidden collection. Any other event here
            // is a hide event and adds them.
            if (e instanceof ItemShownEvent) {
                homologyCollectionFilter.removeAllFromCollection(e.getData().getObjectsWithAttributes(new Class[]{Identifier.class}));
            } else { //add them to the collection
                homologyCollectionFilter.addAllToCollection(e.getData().getObjectsWithAttributes(new Class[]{Identifier.class}));
            }

            // With no results loaded, the hidden collection is kept for the results opened later.
            if (fssr != null && fireVisibilityEventsForFilterChange()) {
                stp.reDisplay();
                dp.reDisplay();
            }
        }
    }

    class ItemSelectedListener implements IsysEventListener {
        public void handleEvent(IsysEvent e) {
            boolean isSelected = (e instanceof ItemSelectedEvent);
            // Selection from other clients is mirrored by equivalence, and a deselect event clears
            // the matching rows.
            stp.selectEquivalentHomologies(e.getData(), isSelected);
        }
    }

    class DeselectAllListener implements IsysEventListener {
        public void handleEvent(IsysEvent e) {
            stp.table.clearSelection();
        }
    }

    // when following a JSlider being used
    class FilterChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            BoundedRangeModel model = (BoundedRangeModel)e.getSource();
            // Both sliders share this listener class, so the source is told apart by model.
            // Anything that is not the score slider's model is treated as the expect slider.
            JSlider source = (scoreSlider == null || model != scoreSlider.getModel()) ? expectSlider : scoreSlider;

            // Filtering runs only once the drag ends, not on every intermediate value.
            if (!model.getValueIsAdjusting()) {

                // set a cursor!  since we may be filtering
                SimilaritySearchBrowser.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                source.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // adjust the threshold of the appropriate Filter
                if (source == scoreSlider) {
                    scoreFilter.setThreshold(new Double(source.getValue()));
                } else {
                    // The slider holds a base-10 exponent, and dividing by 0.43429448 before exp
                    // undoes the factor in getLogAsInt. A value of -5 gives a threshold of 1e-5,
                    // and 0 gives 1.
                    expectFilter.setThreshold(new Double( Math.exp(((double)source.getValue())/0.43429448) ));
                }

                // filter may have changed in the meantime, so do things now
                if (fireVisibilityEventsForFilterChange()) {
                    stp.reDisplay();
                    dp.reDisplay();
                }

                // reset the cursor
                SimilaritySearchBrowser.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                source.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    // bound to the 'APPLY FILTER' button
    class RegexpFilterListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {

            // set a cursor!  since we may be filtering
            SimilaritySearchBrowser.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            int type = includeButton.isSelected() ? StringFilter.INCLUDEMATCHES : StringFilter.EXCLUDEMATCHES;
            String regexp;
            if (perl5Button.isSelected()) {
                regexp = stringFilterTextField.getText();
            } else {
                regexp = convertToPerl5Regexp(stringFilterTextField.getText());
            }

            try {
                stringFilter.setTypeAndRegexp(type, regexp);
            } catch (MalformedPatternException ex) {
                JOptionPane.showMessageDialog(SimilaritySearchBrowser.this,
                                              ex.toString());
            }

            // filter may have changed in the meantime, so do things now
            if (fireVisibilityEventsForFilterChange()) {
                stp.reDisplay();
                dp.reDisplay();
            }

            // reset the cursor
            SimilaritySearchBrowser.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    // a main for testing only
    public static void main(String[] args) {
        try {
            WindowListener l = new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            };

            SimilaritySearchBrowser ssb;

            // if run from command line with a single argument, then use
            // it as the path to a blast result
            if (args.length > 0) {
                // A single argument is parsed as a result file. Without one, the browser opens
                // empty with only Open enabled.
                ssb = new SimilaritySearchBrowser(args[0]);
            } else {
                ssb = new SimilaritySearchBrowser();
            }

            // add the listener
            ssb.addWindowListener( l );
        } catch (Exception e) {
            // catch any exceptions
            e.printStackTrace();
        }
    }

    // the HSP Type, for identifying alignments
    static final org.dorreto.isys.objectmodel.Type HSP_TYPE = new org.dorreto.isys.objectmodel.Type() {
        public String getType() {
            return "BLAST HSP";
        }
    };

    public Map getIsysObjHash() {
        return isysObjHash;
    }
}
