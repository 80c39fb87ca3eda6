/*
 * Startup loads a properties file into the system properties, calls Isys.getInstance(), starts the
 * web proxy with an observer that ignores updates, and then builds and shows the main window on
 * the Swing event thread. The window has a File menu for configuration and exit, a Help menu that
 * opens scenarios, and a status line giving the proxy's port. The static ice field is assigned
 * only inside that invokeLater task, so getIce returns null until the task has run.
 */
package org.dorreto.isys.ice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.dorreto.isys.system.Isys;
import org.dorreto.isys.system.web.Iwipe;

/**
 * The ISYS client (ICE): the program's start and its main window. The properties file given
 * as the first argument (by default PROPERTIES_FILE) is loaded into the system properties;
 * ScenarioURL and ProjectURL are read from there.
 */
public class IceMain extends JFrame {
    public static final String PROPERTIES_FILE = "isys.properties";

    /**
     * Assigned once, on the event thread, in main's invokeLater task.
     */
    private static IceMain ice;

    public IceMain() {
	super("ISYS");
	JMenuBar bar = new JMenuBar();
	JMenu fileMenu = new JMenu("File");
	fileMenu.add(makeItem("Configuration...", new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // The menu always opens the dialog on its first tab.
		    showConfigDialog(0);
		}
	    }));
	fileMenu.add(makeItem("Exit", new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    System.exit(0);
		}
	    }));
	JMenu helpMenu = new JMenu("Help");
	helpMenu.add(makeItem("Scenarios", new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // The IsysScenario is created and its reference is not kept here.
		    new IsysScenario();
		}
	    }));
	bar.add(fileMenu);
	bar.add(helpMenu);
	setJMenuBar(bar);
	JPanel status = new JPanel();
	// The port is read once while the window is built, so the label text stays fixed afterwards.
	status.add(new JLabel("Web proxy on port " + Iwipe.getProperties().getPort()));
	getContentPane().add(status);
	setDefaultCloseOperation(EXIT_ON_CLOSE);
    }

    private static JMenuItem makeItem(String name, ActionListener action) {
	JMenuItem item = new JMenuItem(name);
	item.addActionListener(action);
	return item;
    }

    /**
     * The main window, or null before it is made.
     */
    public static IceMain getIce() {
	return ice;
    }

    public static String getProjectUrl() {
	// Null when the loaded properties, or the JVM's own, have no ProjectURL.
	return System.getProperty("ProjectURL");
    }

    /**
     * Opens the configuration dialog on the given tab.
     */
    public void showConfigDialog(int tabIndex) {
	// A fresh panel and dialog are built on each call; the panel is both the only tab and the only
	// close listener.
	IwipeConfigPanel web = new IwipeConfigPanel();
	ConfigDialog dlg = new ConfigDialog(this, new JPanel[] {web}, new String[] {IwipeConfigPanel.TITLE},
					    new DialogActionListener[] {web});
	dlg.setSelectedTab(tabIndex);
	dlg.pack();
	dlg.setLocationRelativeTo(this);
	// The dialog is modal, so this call blocks until tryClose disposes it.
	dlg.setVisible(true);
    }

    public static void main(String[] args) throws Exception {
	// A first argument replaces the default path, which is resolved against the working directory;
	// a missing file makes main throw before anything starts.
	InputStream in = new FileInputStream(args.length > 0 ? args[0] : PROPERTIES_FILE);
	// Loaded keys are added to the existing system properties and overwrite any of the same name.
	System.getProperties().load(in);
	in.close();
	Isys.getInstance();
	Iwipe.start(new Observer() { public void update(Observable o, Object arg) {} });
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    ice = new IceMain();
		    ice.pack();
		    // Setting the size after pack overrides the packed size, giving a fixed 400 by 150
		    // window.
		    ice.setSize(400, 150);
		    ice.setVisible(true);
		}
	    });
    }
}
