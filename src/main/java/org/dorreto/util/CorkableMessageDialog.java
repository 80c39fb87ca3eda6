package org.dorreto.util;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * CorkableMessageDialog is a message dialog (a la JOptionPane message dialog) with a check box labeled "Do not show this message again".
 * When the box is checked, the disableDisplay method will return true and setDisableDisplay will be called. 
 * Subclasses of CorkableMessageDialog must override disableDisplay and setDisableDisplay.
 */
public abstract class CorkableMessageDialog extends JDialog {

    /**
     * The check box shares this font, so changing it changes both the message text and the check
     * box label.
     */
    private static Font lblFont = new Font("SansSerif",  Font.PLAIN, 12);
    private static final Font chkboxFont = lblFont;

    public final static String DEFAULT_DISABLE_MSG = "Do not show this message again";

    private JCheckBox disableDisplayCheckBox;
    private String msg;
    private String disableMsg;

    public CorkableMessageDialog(Frame parent, String title, String msg, boolean modal) {
	this(parent, title, msg, DEFAULT_DISABLE_MSG, modal);
    }

    public CorkableMessageDialog(Frame parent, String title, String msg, String disableMsg) {
	this(parent, title, msg, disableMsg, false);
    }

    public CorkableMessageDialog(Frame parent, String title, String msg) {
	this(parent, title, msg, DEFAULT_DISABLE_MSG, false);
    }

    public CorkableMessageDialog(Frame parent, String title, String msg, String disableMsg, boolean modal) {
	super(parent, title, modal);
	this.msg = msg;
	this.disableMsg = disableMsg;
	// Closing from the window frame only disposes; doOkAction never runs, so the check box state
	// is recorded only when OK is pressed.
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public CorkableMessageDialog(Dialog parent, String title, String msg, boolean modal) {
	this(parent, title, msg, DEFAULT_DISABLE_MSG, modal);
    }

    public CorkableMessageDialog(Dialog parent, String title, String msg, String disableMsg) {
	this(parent, title, msg, disableMsg, false);
    }

    public CorkableMessageDialog(Dialog parent, String title, String msg) {
	this(parent, title, msg, DEFAULT_DISABLE_MSG, false);
    }

    public CorkableMessageDialog(Dialog parent, String title, String msg, String disableMsg, boolean modal) {
	super(parent, title, modal);
	this.msg = msg;
	this.disableMsg = disableMsg;
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /*
     * Show the message dialog if disableDisplay returns false
     */
    public void show() {
	// The check box starts unchecked.
	show(false);
    }

    /*
     * Show the message dialog if disableDisplay returns false
     *
     * @param disableDisplaySuggestion Should the "do not show this message again" check box be initially checked
     */
    public void show(boolean disableDisplaySuggestion) {
	// When display is disabled nothing is built, the check box field stays null and the dialog is
	// never shown.
	if (disableDisplay()) {
	    return;
	}

	// add all the components, in place of those of an earlier showing
	getContentPane().removeAll();
	GridBagLayout gridBag = new GridBagLayout();
	getContentPane().setLayout(gridBag);
	GridBagConstraints constraints = new GridBagConstraints();
	JLabel icon = new JLabel(UIManager.getIcon("OptionPane.informationIcon"));
	// common constraints
	constraints.gridy = 0;
	constraints.gridx = 0;
	constraints.anchor = GridBagConstraints.CENTER;
	constraints.weightx = 0;
	constraints.weighty = 0.6;
	// The default insets are kept so that only the icon gets the 10-pixel padding and the text
	// area uses the defaults.
	Insets oldInsets = constraints.insets;
	constraints.insets = new Insets(10, 10, 10, 10);
	gridBag.setConstraints(icon, constraints);
	getContentPane().add(icon);
	// add the text area
	constraints.insets = oldInsets;
	constraints.gridx = 1;
	constraints.gridy = 0;
	constraints.weightx = 1;
	JTextArea ta = new JTextArea(msg);
	ta.setEditable(false);
	ta.setHighlighter(null);
	ta.setOpaque(false);
	ta.setFont(lblFont);
	ta.setForeground(Color.black);
	ta.setBorder(new EmptyBorder(20, 0, 20, 20));
	gridBag.setConstraints(ta, constraints);
	getContentPane().add(ta);
	// add the disable checkbox
	disableDisplayCheckBox = new JCheckBox(disableMsg, disableDisplaySuggestion);
	disableDisplayCheckBox.setFont(chkboxFont);
	disableDisplayCheckBox.getInsets();
	// common constraints
	constraints.gridx = 0;
	// add the checkbox
	constraints.gridy++;
	// The check box spans both the icon and text columns on the row below them.
	constraints.gridwidth = 2;
	constraints.weighty = 0.25;
	gridBag.setConstraints(disableDisplayCheckBox, constraints);
	getContentPane().add(disableDisplayCheckBox);

	JPanel btnPanel = new JPanel();
	// add the button panel
	constraints.insets = new Insets(10, 0, 10, 0);
	constraints.gridx = 0;
	constraints.gridy++;
	// REMAINDER lets the button panel take the rest of its row.
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	constraints.weighty = 0.25;
	gridBag.setConstraints(btnPanel, constraints);
	getContentPane().add(btnPanel);
	JButton okBtn = new JButton("OK");
	okBtn.addActionListener(
	    new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // The check box state is recorded before the dialog is disposed; a subclass that
		    // overrides doOkAction skips setDisableDisplay unless it calls super.
		    doOkAction();
		    dispose();
		}
	    }
	    );
	btnPanel.add(okBtn);
	// Extra buttons follow OK in array order; null means there are none.
	JButton[] btns = getAdditionalButtons();
	if (btns != null) {
	    for (int i = 0; i < btns.length; i++) {
		btnPanel.add(btns[i]);
	    }
	}
	// pack comes first so the final size is known when the dialog is centred on its parent.
	pack();
	setLocationRelativeTo(getParent());
	// Calling show() here would reenter this class's override, so the JDialog version is called
	// directly.
	super.show();
    }

    /**
     * Returns true when the message dialog should no longer be displayed. This method is called prior to making the dialog visible.
     */

    protected abstract boolean disableDisplay();

    /**
     * Indicates whether or not the dialog should be disabled. This method is called with the return value of the check box upon pressing of the OK button.
     *
     * @param disable Whether or not the dialog should be disabled.
     */

    protected abstract void setDisableDisplay(boolean disable);

    /**
     * Return an array of additional buttons to include in the message dialog.
     */

    protected JButton[] getAdditionalButtons() {
        return null;
    }

    /**
     * This method is called when the OK button of the dialog is pressed.
     */

    protected void doOkAction() {
	// Still null when show never built the dialog, so nothing is recorded.
	if (disableDisplayCheckBox == null) {
	    return;
	}
	setDisableDisplay(disableDisplayCheckBox.isSelected());
    }

}
