/*
 * Shows message and confirmation dialogs titled with TITLE through JOptionPane. The overloads that
 * take no parent pass IceMain.getIce() as the parent, so those dialogs are placed over that
 * component.
 */
package org.dorreto.isys.util;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.dorreto.isys.ice.IceMain;

/**
 * Message and confirmation dialogs; without a parent they are shown over the main window.
 */
public class IsysOptionPane {
    public static final String TITLE = "ISYS";

    public static void notify(Object message, int messageType) {
	notify(IceMain.getIce(), message, messageType);
    }

    public static void notify(Component parent, Object message, int messageType) {
	JOptionPane.showMessageDialog(parent, message, TITLE, messageType);
    }

    public static int confirm(String message, int optionType) {
	// The result is the JOptionPane constant for the button pressed, or CLOSED_OPTION if the
	// dialog is closed without an answer.
	return confirm(IceMain.getIce(), message, optionType);
    }

    public static int confirm(Component parent, String message, int optionType) {
	return JOptionPane.showConfirmDialog(parent, message, TITLE, optionType);
    }
}
