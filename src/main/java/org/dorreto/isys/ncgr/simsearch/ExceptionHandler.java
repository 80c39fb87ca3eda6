package org.dorreto.isys.ncgr.simsearch;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ExceptionHandler {
    private static JFrame defaultParent = null, parent = null;

    public static void setDefaultParent(JFrame frame) {
        defaultParent = frame;
    }

    public static void setParent(JFrame frame) {
        parent = frame;
    }

    public static void handle(Exception e) {
        // The stack trace is always printed before the dialog is shown.
        e.printStackTrace();

	// If we have a parent, use it; otherwise, use the default parent. If
	// both of them are null, the dialog will be centered on the screen.
	JFrame frameToUse = parent == null ? defaultParent : parent;

	// Exceptions without a message show their class name instead of
	// displaying nothing.
	String msg = e.getMessage();
	if (msg == null)
	    msg = e.getClass().getName();

        // The message dialog is modal, so handle blocks its caller until the user closes it.
        JOptionPane.showMessageDialog(frameToUse, msg, "Error",
                                      JOptionPane.ERROR_MESSAGE);
    }
}
