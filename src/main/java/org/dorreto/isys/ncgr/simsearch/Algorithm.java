package org.dorreto.isys.ncgr.simsearch;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.dorreto.isys.service.Sequence;
import org.dorreto.isys.service.SimSearchProgram;
import org.dorreto.isys.service.SimSearchSvc;

/**
 * This class holds parameter data and user interface components for the current
 * alignment algorithm. The supported options are fetched from the search
 * service once, when this object is constructed.
 * @see Launcher
 */
public class Algorithm {
  /** The String that appears in the JComboBox dislaying available alignments. */
  private static final String NAME = "NCBI BLAST";

  /**
   * Starts null, so setSequenceCollection must run before addQuerySequence.
   */
  protected SequenceCollection querySequences;
  /**
   * Starts null, so setBkgLibs must run before addBkgLib.
   */
  protected ArrayList bkgLibs;

  protected Map regularOptions;
  protected Map advancedOptions;

  // maps: option key -> control component used to view and edit the option
  protected HashMap optionComponents = new HashMap();

  private JDialog advancedOptionsDialog;
  private Launcher parent;
  private JComboBox programComboBox;
  private SelectableList fullProgramList;
  private boolean lockJCombo = false;   // set to true to block captureing of events from the combo box

  /**
   * Both option maps are fetched once here. gatherValuesFromControls later writes the edited
   * values back into these same maps.
   */
  public Algorithm(Launcher launcher, SimSearchSvc searchService) {
    parent = launcher;
    regularOptions = searchService.getRegularSupportedOptions();
    advancedOptions = searchService.getAdvancedSupportedOptions();
  }

  public void addQuerySequence(Sequence seq) {
    querySequences.add(seq);
  }

  public void setSequenceCollection(Collection sequences) {
    querySequences = new SequenceCollection(sequences);
  }

  public void addBkgLib(String libName) {
    bkgLibs.add(libName);
  }

  public void setBkgLibs(Collection libNames) {
    bkgLibs = new ArrayList(libNames);
  }

  /**
   * Returns an array of JPanels, which contain controls for setting and
   * viewing the values of the regular options used by this algorithm. The
   * current option values are shown. The values can be gathered from the
   * components for this algorithm using this class's gatherValuesFromControls()
   * method.
   * @see #gatherValuesFromControls
   * @see #solicitAdvancedOptions
   * @return an array of JPanels holding the control components for this
   *         algorithm's regular options
   */
  public JPanel[] getRegularOptionControls() {
    // One panel per regular option, in the map's key iteration order. Each panel holds a label and
    // the control for that option.
    JPanel[] panArr = new JPanel[regularOptions.size()];
    int count = 0;
    Object key, val;
    for (Iterator ii = regularOptions.keySet().iterator(); ii.hasNext(); ) {
      JPanel jp = new JPanel();
      panArr[count++] = jp;
      key = ii.next();
      val = regularOptions.get(key);
      jp.add(new JLabel(key.toString()));
      Component comp = compForVal(val);
      jp.add(comp);
      // Regular and advanced controls share this map. A key present in both maps keeps only the
      // component registered last.
      optionComponents.put(key, comp);

      // Register to be notified by the JComboBox
      if (key.toString().equals("Program")) {
        programComboBox = (JComboBox)comp;
        fullProgramList = (SelectableList)val;
        programComboBox.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {

                // If this event was caused by updatePrograms() (which empties
                // the combo box and refills it), it should be ignored.
                if(!lockJCombo) {

                  // The selected object has changed, notify the Launcher so that it can
                  // Re-populate the library table based on the type of the new selected
                  // program.
                  parent.updateLibraryTable();
                }
              }
            });
      }
    }
    return panArr;
  }

  /**
   * Displays a dialog with controls for providing and viewing this algorithm's
   * advanced options. The values can be gathered from the components for this
   * algorithm using this class's gatherValuesFromControls() method.
   * @see #gatherValuesFromControls
   * @see #getRegularOptionControls
   * @see #commitBtnPressed
   */
  public void solicitAdvancedOptions() {
    // The dialog is modal, so setVisible(true) blocks until it is dismissed. Each call builds
    // fresh controls and replaces the advanced entries in optionComponents.
    advancedOptionsDialog = new JDialog(parent,"Advanced Options",true);
    Container adContPane = advancedOptionsDialog.getContentPane();
    adContPane.setLayout(new BoxLayout(adContPane, BoxLayout.Y_AXIS));
    adContPane.add(createMainPanel());
    adContPane.add(createButtonPanel());
    advancedOptionsDialog.pack();
    advancedOptionsDialog.setLocationRelativeTo(parent);
    advancedOptionsDialog.setVisible(true);
  }

  /**
   * Returns the SimSearchProgram object that is currently selected by the user.
   *
   * @return The SimSearchProgram object that is currently selected by the user.
   */
  public SimSearchProgram getSelectedProgram() {
    // programComboBox is set only once getRegularOptionControls has run with a "Program" option.
    return (SimSearchProgram) programComboBox.getSelectedItem();
  }

  /**
   * Re-populate the JComboBox used to display the available programs based on
   * queryType. The previously selected program is selected again if there was
   * one; otherwise the first item in the list is selected.
   *
   * @param queryType The new query library type; 0 and -3 accept every program.
   */
  public void updatePrograms(int queryType) {

    // Store the currently selected program.
    SimSearchProgram oldProgram = 
      (SimSearchProgram)programComboBox.getSelectedItem();

    // Re-populate the combo box.
    lockJCombo = true;
    // removeAllItems and addItem fire action events. lockJCombo keeps them from rebuilding the
    // library table once per intermediate state.
    programComboBox.removeAllItems();
    Iterator it = fullProgramList.iterator();
    while (it.hasNext()) {
      SimSearchProgram program = (SimSearchProgram) it.next();
 
      // The -1 and -2 query types match only programs with that query type, while 0 and -3 keep
      // every program.
      if (queryType == 0 || program.getQueryType() == queryType ||
          queryType == -3) {
        programComboBox.addItem(program);
      }
    }
    // Unlocking happens before the selection below, so the final selection notifies the Launcher
    // exactly once.
    lockJCombo = false;
 
    // Try to maintain the same selected program; with no previous selection,
    // select the first element in the list.
    if (oldProgram != null) {
      programComboBox.setSelectedItem(oldProgram);
    } else {
      programComboBox.setSelectedIndex(0);
    }
    // A previous program that is no longer in the list leaves the first one selected without an
    // event, so the Launcher is told here to show that program's libraries.
    if (programComboBox.getSelectedItem() != oldProgram) {
      parent.updateLibraryTable();
    }
  }

  /**
   * Returns a JPanel holding all of the controls for the advanced options.
   */
  private JPanel createMainPanel() {
    JPanel mainPanel = new JPanel();
    // One row per advanced option, with a label column and a control column and 2-pixel gaps.
    mainPanel.setLayout(new GridLayout(advancedOptions.size(), 2, 2, 2));
    Object key, val;
    for (Iterator ii = advancedOptions.keySet().iterator(); ii.hasNext(); ) {
      key = ii.next();
      // Advanced option keys are cast to String, unlike regular keys, which only use toString.
      mainPanel.add(new JLabel((String)key));
      val = advancedOptions.get(key);
      Component comp = compForVal(val);
      mainPanel.add(comp);
      optionComponents.put(key, comp);
    }
    return mainPanel;
  }

  /**
   * Returns a GUI component used to request user input for the given
   * object.
   * @param val an object for whose type a control will be returned
   * @return a GUI compnent for the given type. the component can be used for
   *          input and output
   */
  private Component compForVal(Object val) {
    Component comp;
    // gatherValuesFromControls casts components back by the same value types, so the two methods
    // must stay in step.
    if (val instanceof Boolean) {
      comp = new JCheckBox();
      ((JCheckBox)comp).setSelected(( (Boolean)val).booleanValue());
    } else if (val instanceof SelectableList) {
      SelectableList advCompVec = (SelectableList)val;
      comp = new JComboBox();
      for (Iterator jj = advCompVec.iterator(); jj.hasNext(); ) {
        ( (JComboBox)comp).addItem(jj.next());
      }
      ( (JComboBox)comp).setSelectedItem( (advCompVec).getSelectedItem());
    } else {
      comp = new JTextField();
      ( (JTextField)comp).setColumns(5);
      ( (JTextField)comp).setText(val.toString());
    }
    return comp;
  }

  /**
   * Returns a JPanel holding controls for the advanced options dialog.
   */
  private JPanel createButtonPanel() {
    JButton commitBtn = new JButton("Use These Values");
    commitBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) { commitBtnPressed(); } });
    JButton dismissBtn = new JButton("Dismiss");
    dismissBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        advancedOptionsDialog.setVisible(false);
        advancedOptionsDialog.dispose();
      } });
    JPanel buttonPanel = new JPanel();
    // Index 0 places the commit button to the left of Dismiss.
    buttonPanel.add(commitBtn,0);
    buttonPanel.add(dismissBtn);
    return buttonPanel;
  }

  /**
   * Gets the values from the components, sets them in the program elements
   * hash, then closes the dialog.
   */
  private void commitBtnPressed() {
    // Values are read before dispose, while the components still hold the user's edits.
    gatherValuesFromControls(advancedOptions);
    advancedOptionsDialog.setVisible(false);
    advancedOptionsDialog.dispose();
  }

  /**
   * reads the data from the view components back into the given parameter map.
   * An error in one option is reported and the remaining options are still read.
   * @see #compForVal
   */
  protected void gatherValuesFromControls(Map options) {
    Component comp;
    Object key, val;
    for (Iterator ii = options.keySet().iterator(); ii.hasNext(); ) {
      key = ii.next();
      val = options.get(key);
      comp = (Component) (optionComponents.get(key));
      try {
        if (val instanceof Boolean) {
          // getSelectedObjects is non-null only while the box is checked.
          if ( ( (JCheckBox)comp).getSelectedObjects() != null) {
            val = Boolean.TRUE;
          } else {
            val = Boolean.FALSE;
          }
        } else if (val instanceof SelectableList) {

          // Programs use their own way to set the selected program.
          if(comp != programComboBox) {
            ((SelectableList)val).setSelectedIndex(((JComboBox) comp).getSelectedIndex());
          } else {
            Object selectedItem = ((JComboBox) comp).getSelectedItem();
            int selectedIndex = ((SelectableList) val).indexOf(selectedItem);
            ((SelectableList)val).setSelectedIndex(selectedIndex);
          }
        } else if (val instanceof String) {
          // Strings are kept as typed, while Integer and Double values are parsed. On a parse
          // failure, put is skipped and the option keeps its old value.
          val = ((JTextField)comp).getText();
        } else if (val instanceof Integer) {
          val = Integer.valueOf(((JTextField)comp).getText());
        } else if (val instanceof Double) {
          val = Double.valueOf(((JTextField)comp).getText());
        } else {
          // Other value types are reported, and the option is left unchanged.
          throw new Exception("Type, " + val.getClass() +
                              " not allowed in ParameterSets.");
        }
        options.put(key, val);
      } catch (NumberFormatException nfe) {
        ExceptionHandler.handle(new Exception("Badly formatted number"));
      } catch (Exception e) {
        ExceptionHandler.handle(e);
      }
    }
  }

  /**
   * Returns a String representation of this class: "NCBI BLAST."
   */
  public String toString() {
    return NAME;
  }

  /**
   * Lists every regular and then every advanced option as a tab-indented "key = value" line.
   */
  public String testString() {
    StringBuffer sb = new StringBuffer();
    sb.append("Regular Options:\n");
    for (Iterator it = regularOptions.keySet().iterator(); it.hasNext(); ) {
      Object key = it.next();
      sb.append("\t" + key + " = " + regularOptions.get(key) + "\n");
    }
    sb.append("Advanced Options:\n");
    for (Iterator it = advancedOptions.keySet().iterator(); it.hasNext(); ) {
      Object key = it.next();
      sb.append("\t" + key + " = " + advancedOptions.get(key) + "\n");
    }
    return sb.toString();
  }
}
