/*
 * A modal dialog stacks the given panels as tabs above a right-aligned Close button, and keeps the
 * listener array it is given. Both the button and the window's close box call tryClose.
 * DO_NOTHING_ON_CLOSE stops the window system from disposing the dialog around the listeners, so
 * their veto holds either way.
 */
package org.dorreto.isys.ice;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The tabbed configuration dialog: one tab per panel. On close each listener may veto
 * (closing()), then each is told (close()).
 */
public class ConfigDialog extends JDialog {
    private final JTabbedPane tabs = new JTabbedPane();
    private final DialogActionListener[] listeners;

    public ConfigDialog(Frame owner, JPanel[] panels, String[] titles, DialogActionListener[] listeners) {
	super(owner, "Configuration", true);
	this.listeners = listeners;
	// Panels and titles are paired by index, so titles needs at least as many entries as panels or
	// this loop throws ArrayIndexOutOfBoundsException.
	for (int i = 0; i < panels.length; i++)
	    tabs.addTab(titles[i], panels[i]);
	JButton closeBtn = new JButton("Close");
	closeBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    tryClose();
		}
	    });
	JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	buttons.add(closeBtn);
	getContentPane().add(tabs, BorderLayout.CENTER);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    tryClose();
		}
	    });
    }

    public void setSelectedTab(int index) {
	tabs.setSelectedIndex(index);
    }

    /**
     * Closes the dialog unless a listener vetoes it; returns true if it closed.
     */
    public boolean tryClose() {
	// Every listener is asked before any is told; the first false ends the loop, so with listeners
	// A and B, a veto from A means B.closing() is never called and no close() runs.
	for (int i = 0; i < listeners.length; i++) {
	    if (!listeners[i].closing())
		return false;
	}
	for (int i = 0; i < listeners.length; i++)
	    listeners[i].close();
	// Reached only after all listeners agreed and each got close().
	dispose();
	return true;
    }
}
