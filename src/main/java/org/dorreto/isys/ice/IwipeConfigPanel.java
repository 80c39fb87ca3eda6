/*
 * Builds the form for the web integration settings (web proxy port, network proxy host and port,
 * browser program and arguments, and the DynamicDiscovery colour and key mask) and edits the one
 * shared Iwipe properties object. Colour and key changes are written to the properties at once.
 * Port, network proxy and browser changes take effect only through the Restart and Test buttons,
 * or through closing(), which compares each field with its last applied snapshot and prompts about
 * each one. close() then writes the properties to storage.
 */
package org.dorreto.isys.ice;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.dorreto.isys.system.web.Iwipe;
import org.dorreto.isys.system.web.IwipeProperties;
import org.dorreto.isys.system.web.WebSession;
import org.dorreto.isys.system.web.httpproxy.IsysHttpProxy;
import org.dorreto.isys.util.IsysOptionPane;

/**
 * The IWIPE configuration panel.
 */
public class IwipeConfigPanel extends JPanel implements DialogActionListener, Observer {
    /**
     * main uses this as the tab title when it puts the panel in a config dialog.
     */
    public static final String TITLE = "Web";				// panel title for config dialog
    /**
     * testBrowser opens this page to check that the browser settings launch a browser.
     */
    public static final String TEST_HTML = IceMain.getProjectUrl();	// get ISYS project url

    /**
     * All reads and writes in this panel go through this one object, and close() stores it.
     */
    private IwipeProperties props = Iwipe.getProperties();
    private JTextField portFld;
    private JTextField browserCmdFld;
    private JTextField browserArgsFld;
    private JTextField networkProxyHostFld;
    private JTextField networkProxyPortFld;
    private JToggleButton ctrlKeyBtn;
    private JToggleButton altKeyBtn;
    private JToggleButton shiftKeyBtn;
    private JToggleButton metaKeyBtn;
    private JFileChooser fileChooser;
    private JColorChooser colorChooser;

    /**
     * Snapshot of the applied port, compared by isPortChanged and refreshed only by restartProxy.
     */
    private int lastPort = props.getPort();
    /**
     * Command and arguments are joined by a newline, which neither field can hold, so moving text
     * between the fields counts as a change.
     */
    private String lastBrowserCmd = props.getBrowserCommand() + "\n" + props.getBrowserArguments(); 
    /**
     * The change check compares these with the trimmed field text, so a stored value with
     * surrounding spaces reads as changed.
     */
    private String lastNetworkProxyHost =  props.getProperty("networkproxyhost");
    private String lastNetworkProxyPort =  props.getProperty("networkproxyport");

    /**
     * Creates the configuration panel.
     */
    public IwipeConfigPanel() {
	// Rows are placed by incrementing gbc.gridy, and the one constraints object is reused, so
	// every setting changed for one component must be reset before the next add.
	GridBagLayout gridBag = new GridBagLayout();
	this.setLayout(gridBag);
	this.setBorder(new EmptyBorder(4,4,4,4));

	GridBagConstraints gbc = new GridBagConstraints();
	Insets insets = new Insets(2,2,2,2);
	Insets sectionTitleInsets = new Insets(10,2,2,2);

	gbc.insets = insets;
	// ======= proxy server ========
	// title
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.anchor = GridBagConstraints.WEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	// REMAINDER makes each section title span the whole row.
	gbc.gridwidth = GridBagConstraints.REMAINDER;
	gbc.weightx = 0.4;
	JLabel proxyLbl = new JLabel("ISYS Web Proxy");
	this.add(proxyLbl, gbc);
	
	gbc.gridwidth = 1;
	gbc.fill = GridBagConstraints.NONE;
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.weightx = 0;

	// port
	gbc.gridy++;
	gbc.gridx = 0;
	gbc.anchor = GridBagConstraints.EAST;
	JLabel portLbl = new JLabel("Port");
	this.add(portLbl, gbc);
	gbc.anchor = GridBagConstraints.CENTER;
	
	gbc.gridx = 1;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.weightx = 0.7;
	gbc.gridwidth = 2;
	portFld = new JTextField(Integer.toString(this.props.getPort()));
	this.add(portFld, gbc);

	// restart button
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridwidth = 1;
	gbc.weightx = 0;
	// The port field covers columns 1 and 2, so Restart goes in column 3.
	gbc.gridx += 2;
	gbc.anchor = GridBagConstraints.WEST;
	JButton restartBtn = new JButton("Restart");
	this.add(restartBtn, gbc);

	// ======= network proxy ========
	gbc.anchor = GridBagConstraints.CENTER;

	// title
	gbc.gridy++;
	gbc.gridx = 0;
	gbc.anchor = GridBagConstraints.WEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridwidth = GridBagConstraints.REMAINDER;
	// Section titles use a larger top inset to leave a gap above each section.
	gbc.insets = sectionTitleInsets;
	JLabel networkProxyLbl = new JLabel("Network Proxy");
	this.add(networkProxyLbl, gbc);

	gbc.gridwidth = 1;
	gbc.fill = GridBagConstraints.NONE;
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.insets = insets;
	
	// host
	gbc.gridy++;
	gbc.gridx = 0;
	gbc.anchor = GridBagConstraints.EAST;
	JLabel proxyHostLbl = new JLabel("Host");
	this.add(proxyHostLbl, gbc);
	gbc.anchor = GridBagConstraints.CENTER;
	
	gbc.gridx++;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridwidth = 2;
	networkProxyHostFld = new JTextField(this.props.getProperty("networkproxyhost"));
	this.add(networkProxyHostFld, gbc);

	// network proxy test button
	gbc.gridwidth = 1;
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridx += 2;
	gbc.anchor = GridBagConstraints.WEST;
	// The Test button is two rows high so that it sits beside both the host and port fields.
	// gridheight goes back to 1 after the add.
	gbc.gridheight = 2;
	gbc.fill = GridBagConstraints.VERTICAL;
	JButton proxyTestBtn = new JButton("Test...");
	this.add(proxyTestBtn, gbc);
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridheight = 1;
	gbc.anchor = GridBagConstraints.CENTER;

	// port
	gbc.gridy++;
	gbc.gridx = 0;
	gbc.anchor = GridBagConstraints.EAST;
	JLabel proxyPortLbl = new JLabel("Port");
	this.add(proxyPortLbl, gbc);
	gbc.anchor = GridBagConstraints.CENTER;
	
	gbc.gridx++;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridwidth = 2;
	networkProxyPortFld = new JTextField(this.props.getProperty("networkproxyport"));
	this.add(networkProxyPortFld, gbc);

	// ======= web browser ========
	// title
	gbc.gridwidth = 1;
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridy++;
	gbc.gridx = 0;
	gbc.anchor = GridBagConstraints.WEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridwidth = GridBagConstraints.REMAINDER;
	gbc.insets = sectionTitleInsets;
	JLabel browserLbl = new JLabel("Web Browser");
	this.add(browserLbl, gbc);

	gbc.gridwidth = 1;
	gbc.fill = GridBagConstraints.NONE;
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.insets = insets;

	// program path
	gbc.gridy++;
	gbc.gridx = 0;
	gbc.anchor = GridBagConstraints.EAST;
	JLabel browserCmdLbl = new JLabel("Program");
	this.add(browserCmdLbl, gbc);
	gbc.anchor = GridBagConstraints.CENTER;
	
	gbc.gridx++;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	// The program field takes only column 1, leaving column 2 for Browse and column 3 for the
	// two-row Test button.
	browserCmdFld = new JTextField(this.props.getBrowserCommand());
	this.add(browserCmdFld, gbc);

	// browse button
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridx++;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	JButton browseBtn = new JButton("Browse...");
	this.add(browseBtn, gbc);

	// test button
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridx++;
	gbc.anchor = GridBagConstraints.WEST;
	gbc.gridheight = 2;
	gbc.fill = GridBagConstraints.VERTICAL;
	JButton testBtn = new JButton("Test...");
	this.add(testBtn, gbc);
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridheight = 1;
	gbc.anchor = GridBagConstraints.CENTER;

	// args
	gbc.gridy++;
	gbc.gridx = 0;
	gbc.anchor = GridBagConstraints.EAST;
	JLabel browserArgsLbl = new JLabel("Arguments");
	this.add(browserArgsLbl, gbc);
	gbc.anchor = GridBagConstraints.CENTER;
	
	gbc.gridx++;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	// The arguments field spans columns 1 and 2, under the program field and Browse.
	gbc.gridwidth = 2;
	browserArgsFld = new JTextField(this.props.getBrowserArguments());
	this.add(browserArgsFld, gbc);

	// ======= dyndisc ========
	gbc.gridwidth = 1;
	gbc.fill = GridBagConstraints.NONE;

	gbc.gridy++;
	gbc.gridx = 0;
	gbc.gridwidth = GridBagConstraints.REMAINDER;
	gbc.anchor = GridBagConstraints.WEST;
	gbc.insets = sectionTitleInsets;
	JLabel ddLbl = new JLabel("DynamicDiscovery");
	this.add(ddLbl, gbc);

	gbc.gridwidth = 1;
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.insets = insets;

	// color
	gbc.gridy++;
	gbc.gridx = 0;
	gbc.anchor = GridBagConstraints.EAST;
	JLabel ddColorLbl = new JLabel("Color");
	this.add(ddColorLbl, gbc);
	gbc.anchor = GridBagConstraints.CENTER;

	// color swatch
	gbc.gridx++;
	final JPanel colorPreview = new JPanel();
	colorPreview.setBorder(new LineBorder(Color.black));
	// A width of 1 leaves the width to the HORIZONTAL fill. Only the 25-pixel height matters.
	colorPreview.setPreferredSize(new Dimension(1,25)); 
	gbc.fill = GridBagConstraints.HORIZONTAL;
	this.add(colorPreview, gbc);
	
	// color chooser button
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridx++;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	JButton chooseColorBtn = new JButton("Choose...");
	this.add(chooseColorBtn, gbc);

	// keys
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridy++;
	gbc.gridx = 0;
	gbc.anchor = GridBagConstraints.EAST;
	JLabel ddKeysLbl = new JLabel("Keys");
	this.add(ddKeysLbl, gbc);
	gbc.anchor = GridBagConstraints.CENTER;
	
	gbc.gridx++;
	JPanel keyPanel = new JPanel(new FlowLayout());
	gbc.anchor = GridBagConstraints.WEST;
	this.add(keyPanel, gbc);
	gbc.anchor = GridBagConstraints.CENTER;
	// Bit mask Ctrl=1, Alt=2, Meta=4, Shift=8. saveKeys must use the same bits.
	int ddKeys = this.props.getDynDiscKeys();
	ctrlKeyBtn = new JToggleButton("Ctrl", (ddKeys & 1) != 0);
	keyPanel.add(ctrlKeyBtn);
	altKeyBtn = new JToggleButton("Alt", (ddKeys & 2) != 0);
	keyPanel.add(altKeyBtn);
	shiftKeyBtn = new JToggleButton("Shift", (ddKeys & 8) != 0);
	keyPanel.add(shiftKeyBtn);
	metaKeyBtn = new JToggleButton("Meta", (ddKeys & 4) != 0);
	keyPanel.add(metaKeyBtn);
	
	// push all subsequent panels to the top of the tab
	gbc.gridy++;
	// The empty panel with weighty 1.0 takes all spare height, which keeps the rows at the top.
	gbc.weighty = 1.0;
	this.add(new JPanel(), gbc);

	restartBtn.addActionListener(
				     new ActionListener() {
					 public void actionPerformed(ActionEvent e) {
					     restartProxy(false);
					 }
				     }
				     );
	// Created once, so every Browse click reuses the same chooser.
	fileChooser = new JFileChooser();
	testBtn.addActionListener(
				  new ActionListener() {
				      public void actionPerformed(ActionEvent e) {
					  testBrowser(false);
				      }
				  }
				  );
	proxyTestBtn.addActionListener(
				       new ActionListener() {
					   public void actionPerformed(ActionEvent e) {
					       testNetworkProxy(false);
					   }
				       }
				       );
	browseBtn.addActionListener(
				    new ActionListener() {
					public void actionPerformed(ActionEvent e) {
					    // With a null parent the chooser is not tied to this panel's window.
					    int res = fileChooser.showOpenDialog(null);
					    if (res == JFileChooser.APPROVE_OPTION) {
						browserCmdFld.setText(fileChooser.getSelectedFile().toString());
					    }
					}
				    }
				    );

	// Seeded from the stored colour. Only OK updates the swatch and the properties. The cancel
	// listener is null, so Cancel changes neither.
	colorChooser = new JColorChooser(props.getColor());
	colorPreview.setBackground(colorChooser.getColor());
	ActionListener colorOkListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    colorPreview.setBackground(colorChooser.getColor());
		    props.setColor(colorChooser.getColor());
		}
	    };
	// The modal dialog is built once and shown again on each Choose click.
	final JDialog colorChooserDlg = JColorChooser.createDialog(this,
								   "Select Color",
								   true,
								   colorChooser,
								   colorOkListener,
								   null);
	chooseColorBtn.addActionListener(
	    new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			colorChooserDlg.setVisible(true);
		    }
		}
	    );
	// Every toggle rewrites the whole mask from all four buttons, so the properties always match
	// the buttons.
	ActionListener keyBtnActionListener = 
	    new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			saveKeys();
		    }
		};
	ctrlKeyBtn.addActionListener(keyBtnActionListener);
	altKeyBtn.addActionListener(keyBtnActionListener);
	shiftKeyBtn.addActionListener(keyBtnActionListener);
	metaKeyBtn.addActionListener(keyBtnActionListener);
	this.show();
    }

    /**
     * Saves the dyndisc keys.
     */
    private void saveKeys() {
	// For example, Ctrl and Shift selected give 1 | 8 = 9.
	int ddKeys = 
	    (ctrlKeyBtn.isSelected() ? 1 : 0)
	    | (altKeyBtn.isSelected() ? 2 : 0)
	    | (shiftKeyBtn.isSelected() ? 8 : 0)
	    | (metaKeyBtn.isSelected() ? 4 : 0);
	props.setDynDiscKeys(ddKeys);
    }

    /**
     * Determines if the port field has been changed.
     */
    private boolean isPortChanged() {
	// Text that does not parse leaves -1, so it counts as a change unless lastPort is also -1.
	int newPort = -1;
	try {
	    newPort = Integer.parseInt(portFld.getText());
	}
	catch (Exception e) {}
	return newPort != lastPort;
    }

    /**
     * Determines if the network proxy host and/or host port have
     * been changed.
     */
    private boolean isNetworkProxyChanged() {
	// Fields are trimmed so that surrounding spaces alone do not count as a change.
	String newHost = networkProxyHostFld.getText().trim();
	String newPort = networkProxyPortFld.getText().trim();
	return (!newHost.equals(lastNetworkProxyHost) || !newPort.equals(lastNetworkProxyPort));
    }

    /**
     * Determines if the browser command or browser arguments fields
     * have been changed.
     */
    private boolean isBrowserCmdChanged() {
	// The fields are joined the same way as lastBrowserCmd so the strings can be compared
	// directly.
	String newBrowserCmd = browserCmdFld.getText() + "\n" + browserArgsFld.getText();
	return (!newBrowserCmd.equals(lastBrowserCmd));
    }

    /**
     * Called when config dialog is closing.
     */
    public boolean closing() {
	// Checks run in the order proxy, browser, network proxy. The first false returns at once and
	// skips the later checks.
	if (!restartProxy(true)) {
	    return false;
	}
	if (!testBrowser(true)) {
	    return false;
	}
	if (!testNetworkProxy(true)) {
	    return false;
	}
	return true;
    }

    /**
     * Restarts the proxy server if the portFld field has been changed.
     */
    public boolean restartProxy(boolean prompt) {
	// The buttons pass false, which skips both the change check and the confirmation. Restart
	// therefore always restarts, even when the port is unchanged.
	if (prompt) {
	    if (!isPortChanged()) {
		return true;
	    }
	    int res = IsysOptionPane.confirm(
	    	"You have changed the web proxy port.\n\nDo you want to restart the web proxy?",
	    	JOptionPane.YES_NO_CANCEL_OPTION
	    	);
	    if (res == JOptionPane.CANCEL_OPTION) {
		return false;
	    }
	    if (res == JOptionPane.NO_OPTION) {
		return true;
	    }
	}
	// The port is passed as raw text, and lastPort is read back from props so that it holds the
	// value props actually kept.
	props.setPort(portFld.getText());
	lastPort = props.getPort();
	Iwipe.restart();
	return true;
    }

    /**
     * Prompts the user to test the browser command/args and then forces
     * them to correct it if it has been changed and the test has been
     * unsuccessful.
     */
    public boolean testBrowser(boolean prompt) {
	// Same prompt flow as restartProxy. Cancel returns false and No keeps the old settings without
	// testing.
	if (prompt) {
	    if (!isBrowserCmdChanged()) {
		return true;
	    }
	    int res = IsysOptionPane.confirm(
	    	"You have changed the browser program and/or browser arguments settings.\nYou must test these new settings if you want them to take effect.\n\nDo you want to test the browser settings now?",
	    	JOptionPane.YES_NO_CANCEL_OPTION
	    	);
	    if (res == JOptionPane.CANCEL_OPTION) {
		return false;
	    }
	    if (res == JOptionPane.NO_OPTION) {
		return true;
	    }
	}
	// save old settings in case test fails
	String oldCmd = props.getBrowserCommand();
	String oldArgs = props.getBrowserArguments();
	// The new settings go into props before the launch. Both failure paths below write the saved
	// old settings back.
	props.setBrowserCommandAndArgs(browserCmdFld.getText(), browserArgsFld.getText());
	// This counts the settings as applied. Each failure path resets it to the old settings, so a
	// later closing() sees the fields as changed and prompts again.
	lastBrowserCmd = props.getBrowserCommand() + "\n" + props.getBrowserArguments();
	try {
	    // An IOException means the program could not be started at all.
	    WebSession.openBrowser(TEST_HTML);
	}
	catch (IOException e) {
	    // settings incorrect
	    IsysOptionPane.notify(this,
	    	"The browser program could not be loaded.\nPlease enter valid browser settings.",
				   JOptionPane.ERROR_MESSAGE);
	    props.setBrowserCommandAndArgs(oldCmd, oldArgs);
	    lastBrowserCmd = oldCmd + "\n" + oldArgs;
	    return false;
	}

	// Only an explicit No reverts. Any other answer, such as closing the confirmation, keeps the
	// new settings.
	int res = IsysOptionPane.confirm(
	    this,
	    "If the browser program and arguments fields have been set correctly\na new browser window will have appeared.\n\nDid a new browser window appear?",
	    JOptionPane.YES_NO_OPTION
	    );
	if (res == JOptionPane.NO_OPTION) {
	    // settings incorrect
	    IsysOptionPane.notify(this,
		"Please enter valid browser settings.",
		JOptionPane.ERROR_MESSAGE);
	    props.setBrowserCommandAndArgs(oldCmd, oldArgs);
	    lastBrowserCmd = oldCmd + "\n" + oldArgs;
	    return false;
	}
	return true;
    }

    /**
     * Tests the network proxy.
     */
    public boolean testNetworkProxy(boolean prompt) {
	// handle empty case first
	String newHost = networkProxyHostFld.getText().trim();
	// A blank host turns the network proxy off. It clears both properties and snapshots, ignores
	// the port text, and neither prompts nor tests.
	if (newHost.length() == 0) {
	    props.setProperty("networkproxyhost", "");
	    props.setProperty("networkproxyport", "");
	    lastNetworkProxyHost = "";
	    lastNetworkProxyPort = "";
	    return true;
	}
	if (prompt) {
	    if (!isNetworkProxyChanged()) {
		return true;
	    }
	    int res = IsysOptionPane.confirm(
	    	"You have changed the network proxy settings.\nYou must test these new settings if you want them to take effect.\n\nDo you want to test the network proxy settings now?",
	    	JOptionPane.YES_NO_CANCEL_OPTION
	    	);
	    if (res == JOptionPane.CANCEL_OPTION) {
		return false;
	    }
	    if (res == JOptionPane.NO_OPTION) {
		return true;
	    }
	}
	// A port that does not parse is passed to the test as -1.
	int newPort;
	try {
	    newPort = Integer.parseInt(networkProxyPortFld.getText().trim());
	}
	catch (NumberFormatException e) {
	    newPort = -1;
	}
	// The test runs on the calling thread, so a wait cursor is shown until it returns.
	Cursor oldCursor = getCursor();
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	boolean res = IsysHttpProxy.testNetworkProxy(newHost, newPort);
	setCursor(oldCursor);
	// On failure neither props nor the snapshots change, so closing() will prompt about the same
	// change again.
	if (!res) {
	    // not correct
	    IsysOptionPane.notify(this,
		"The network proxy settings are not correct.\nPlease enter valid network proxy settings.",
		JOptionPane.ERROR_MESSAGE);
	    return false;
	}
	IsysOptionPane.notify(this,
			       "The network proxy settings have been successfully verified",
			       JOptionPane.INFORMATION_MESSAGE);
	// The stored port is the parsed integer, so field text 08080 is stored as 8080. The snapshots
	// keep the trimmed field text so that they match what isNetworkProxyChanged compares.
	props.setProperty("networkproxyhost", newHost);
	props.setProperty("networkproxyport", Integer.toString(newPort));
	lastNetworkProxyHost = networkProxyHostFld.getText().trim();
	lastNetworkProxyPort = networkProxyPortFld.getText().trim();
	return true;
    }

    /**
     * Called when config window is closed.
     */
    public void close() {
	// This also writes the colour and key changes, which were only set in memory until now.
	props.store();
    }

    /**
     * Does nothing.
     */
    public void update(Observable o, Object arg) {
    }

   /**
     * Shows the panel in a config dialog.
     */
    public static void main(String[] args) {
	// Iwipe is started with a do-nothing observer before the panel is built. The panel is passed
	// both as the tab and as its own DialogActionListener.
	try {
	    Iwipe.start(new Observer() { public void update(Observable o, Object arg) {} });
	    JPanel panel = new IwipeConfigPanel();
	    JDialog dlg = new ConfigDialog(null, new JPanel[] {panel}, new String[]{TITLE},
	    	new DialogActionListener[] {(DialogActionListener)panel} );
	    dlg.pack();
	    dlg.show();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
