/*
 * Lets the user edit the path of the blastall executable and the directory of blast libraries,
 * then applies them. Both fields start from NcbiBlastSvc's current static paths. Each Browse
 * button opens a file chooser that writes the chosen path into its field. Pressing Use copies the
 * two field texts into the system properties simsearch.blastall and simsearch.blastlibs and asks
 * NcbiBlastSvc to reload its data, reporting any failure through ExceptionHandler.
 */
package org.dorreto.isys.ncgr.simsearch;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ConfigDialog extends JDialog
{
    private Launcher parent;
    private JTextField blastPathField, blastLibField;
    /**
     * Starting directory for both file choosers; it is updated after each browse, whether or not a
     * file was chosen, so the next chooser opens where the last one ended.
     */
    private File currentDir = new File(System.getProperty("user.dir"));

    /**
     * Constructs a new ConfigDialog.
     * @param frame The parent frame; must be a Launcher.
     */
    public ConfigDialog(Frame frame)
    {
        super(frame, "SimSearch Configuration");
        // Throws ClassCastException if the frame is not a Launcher.
        parent = (Launcher)frame;
        blastPathField = new JTextField();
        // Fields are prefilled only when NcbiBlastSvc already holds a path.
        if (NcbiBlastSvc.BLASTALL_PATH != null)
            blastPathField.setText(NcbiBlastSvc.BLASTALL_PATH);
        blastLibField = new JTextField();
        if (NcbiBlastSvc.BLAST_LIB_PATH != null)
            blastLibField.setText(NcbiBlastSvc.BLAST_LIB_PATH);

        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // Each control fills one cell of a single column; gridy is advanced after each add, so the
        // path control, library control and button row stack from top to bottom.
        c.gridwidth = c.gridheight = 1;
        c.weightx = c.weighty = .5;
        c.insets = new Insets(4,3,4,3);
        contentPane.add(createFileControl(blastPathField, "Path to the blastall executable"), c);
        c.gridy++;
        contentPane.add(createFileControl(blastLibField, "Path to the directory containing the blast libraries"), c);
        c.gridy++;

        JPanel btnPanel = new JPanel();
        // Same content pane as above, placed in the third row by the constraints reused from the
        // rows before it.
        getContentPane().add(btnPanel, c);
        JButton useBtn = new JButton("Use");
        useBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setTheseValues();
            }
        });
        btnPanel.add(useBtn);
        JButton dismissBtn = new JButton("Dismiss");
        dismissBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only hides the dialog, so it can be shown again with its edited but unapplied
                // field values.
                hide();
            }
        });
        btnPanel.add(dismissBtn);

        // The pack call afterwards resizes the dialog to its preferred size, replacing the 400 by
        // 200 set here.
        setSize(400, 200);
        pack();
    }

    /**
     * Returns a new panel, with currentField and a button on it: "Browse."
     */
    private JPanel createFileControl(JTextField currentField, String text)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = c.gridheight = 1;
        c.weightx = c.weighty = .5;
        c.insets = new Insets(2,1,2,1);
        // Within the panel, the label, the 50-column field and the Browse button stack in one
        // column; only the button drops the horizontal fill, so it keeps its natural width.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;

        panel.add(new JLabel(text), c);
        currentField.setColumns(50);
        c.gridy++;
        panel.add(currentField,c);
        JButton browseBtn = new JButton("Browse");
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        panel.add(browseBtn, c);

        // JTextField equality is object identity, so the field passed in picks the handler; a
        // field other than these two gets a Browse button with no listener.
        if (currentField.equals(blastPathField)) {
            browseBtn.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e) {
                        blastPathBrowseBtnPressed();
                    }
                });
        }
        else if (currentField.equals(blastLibField)) {
            browseBtn.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e) {
                        blastLibBrowseBtnPressed();
                    }
                });
        }
        return panel;
    }

    /**
     * Gives the user a file chooser so that they can choose the blast path.
     */
    private void blastPathBrowseBtnPressed() {
      // Files only, because the blastall path names an executable file.
      browseBtnPressed(blastPathField, JFileChooser.FILES_ONLY);
    }

    /**
     * Gives the user a directory chooser so that they can choose the blast
     * data libraries.
     */
    private void blastLibBrowseBtnPressed() {
      browseBtnPressed(blastLibField,JFileChooser.DIRECTORIES_ONLY);
    }

    private void browseBtnPressed(JTextField field, int fileSelectMode)
    {
        JFileChooser fc = new JFileChooser();
        fc.setCurrentDirectory(currentDir);
        fc.setFileSelectionMode(fileSelectMode);
        int response;
        File file;
        // Only an approved choice changes the field; cancelling or closing the chooser leaves its
        // text unchanged.
        if ((response = fc.showDialog(this, "Select")) ==
            JFileChooser.APPROVE_OPTION)
        {
            file = fc.getSelectedFile();
            try {
                field.setText(file.getPath());
            } catch (Exception e) {
                if (e instanceof FileNotFoundException) {
                    ExceptionHandler.handle(new Exception("File '" + file.getName() + "' not found."));
                }
                else {
                    ExceptionHandler.handle
                        (new Exception("Error while reading from file: " +
                                       file.getName() +
                                       "\nNested exception is" +
                                       e.getClass().getName() + ": " + e.getMessage()));
                }
            }
        }
        currentDir = fc.getCurrentDirectory();
    }

    /**
     * When the button is pressed, this stores the values from the text boxes
     * as system properties and reloads the blast data.
     */
    private void setTheseValues()
    {
        // The properties are stored before gatherData is called, so a failing reload still leaves
        // the new values in place.
        System.getProperties().put("simsearch.blastall", blastPathField.getText());
        System.getProperties().put("simsearch.blastlibs", blastLibField.getText());
        try {
            NcbiBlastSvc.gatherData();
        }
        catch (Exception e) {
            // report the exception by its simple class name
            ExceptionHandler.handle
                (new Exception("Could not set these values because the following " +
                               e.getClass().getName().substring
                               (e.getClass().getName().lastIndexOf('.') + 1) + ": " +
                               e.getMessage()));
        }
    }
}
