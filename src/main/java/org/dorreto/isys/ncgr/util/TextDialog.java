/*
 * Shows any object's toString() read-only in a scrolling text area with a Dismiss button below;
 * the constructor builds the dialog, sizes it to 400 by 300 and makes it visible itself, and the
 * button disposes it.
 */
package org.dorreto.isys.ncgr.util;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Creates a dialog for displaying text (newlines ok)
 * in a scrollPane.
 */
public class TextDialog extends JDialog implements ActionListener {
    public TextDialog(Object textFrom) {
	this(textFrom, "Info", false);
    }
    
    public TextDialog(Object textFrom, String name, boolean modal) {
	this(textFrom, name, modal, null);
    }
    
    public TextDialog(Object textFrom, String name, boolean modal,
		      Font font) {
	super((Frame)null,name,modal);
	setSize(400,300);
	JScrollPane jsp = new JScrollPane();
	// textFrom must not be null, since its toString() supplies the text.
	JTextArea ta = new JTextArea(textFrom.toString());
	if (font != null)
	    ta.setFont(font);
	ta.setEditable(false);
	jsp.getViewport().add(ta);
	getContentPane().add(jsp);
	JButton jb = new JButton("Dismiss");
	getContentPane().add(BorderLayout.SOUTH, jb);
	jb.addActionListener(this);
	validate();
	invalidate();
	validate();
	invalidate();
	setVisible(true);
    }
    
    /**
     * Only the Dismiss button registers this listener, so any action closes the dialog.
     */
    public void actionPerformed(ActionEvent ae) {
	dispose();
    }

  
    public static void main(String[] args) {
	// Builds 100 lines of five random whole numbers below 100 for the demo dialog.
	String text = "";
	for (int i = 0;i < 100; i++) {
	    String line = "";
	    for (int j = 0; j<5;j++) 
		line += " "+Math.floor(Math.abs(Math.random()*100));
	    line += "\n";
	    text += line;
	}
	new TextDialog(text);
    }

}
