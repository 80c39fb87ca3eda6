package org.dorreto.isys.ncgr.util;

import java.awt.BorderLayout;
import java.awt.Panel;

import javax.swing.JFrame;
import javax.swing.JRootPane;

/**
 * JFrame whose root pane is placed inside an AWT Panel that is
 * added directly to the frame, instead of the root pane being the
 * frame's direct child.
 *
 */
public class JFrameFix extends JFrame {
    public JFrameFix() {
    }
    
    public JFrameFix(String name) {
	super(name);
    }
    
    /**
     * This field has no initializer because JFrame's constructor calls setRootPane before subclass
     * initializers run.
     */
    Panel zorderPanel;
    
    protected void setRootPane(JRootPane root) {
	//
	// To avoid violating spec that no components be added
	// to JFrame, we interpose these steps.
	//
	if (zorderPanel == null) {
	    zorderPanel = new Panel();
	    zorderPanel.setLayout(new BorderLayout());
	    boolean checkingEnabled = isRootPaneCheckingEnabled();
	    try {
		// With checking on, add() forwards to the content pane; off, the panel goes into the frame
		// itself. The finally restores the caller's setting.
		setRootPaneCheckingEnabled(false);
		add(zorderPanel, BorderLayout.CENTER);
	    } finally {
		setRootPaneCheckingEnabled(checkingEnabled);
	    }
	}
	if ((rootPane != null) && (zorderPanel != null)) {
	    // Detach the old root pane first so the panel holds at most one.
	    zorderPanel.remove(rootPane);
	}
	rootPane = root;
	if (rootPane != null) {
	    zorderPanel.add(rootPane, BorderLayout.CENTER);
	}
    }
    
}
