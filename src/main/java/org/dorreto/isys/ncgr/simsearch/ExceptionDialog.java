package org.dorreto.isys.ncgr.simsearch;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Displays an error message.
 * @see ExceptionHandler
 */
public class ExceptionDialog extends JDialog
{
    /**
     * The message area is 6 rows by 40 columns; it wraps lines and scrolls.
     */
    private static final int ROWS=6, COLUMNS=40;

    /**
     * Constructs a new ExceptionDialog.
     * @param parent The frame to use as the parent of this window.
     * @param type   What type of error occured.
     * @param msg    The message containing information about the error.
     */
    public ExceptionDialog(Frame parent, String type, String msg)
    {
        // The title reads "Error " followed by type.
        super(parent, "Error " + type);
        setLocationRelativeTo(parent);
        getContentPane().setLayout(new BorderLayout());
        
        // exception message here
        JPanel msgPanel = new JPanel();
        getContentPane().add(msgPanel,BorderLayout.NORTH);
        JTextArea msgTxtA = new JTextArea(msg,ROWS,COLUMNS);
        msgTxtA.setLineWrap(true);
        msgTxtA.setEditable(false);
        JScrollPane jsp = new JScrollPane(msgTxtA);
        msgPanel.add(jsp);
        
        // button here
        JPanel btnPanel = new JPanel();
        getContentPane().add(btnPanel,BorderLayout.SOUTH);
        JButton dismissBtn = new JButton("Dismiss");
        dismissBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // get rid of this
                    hide();
                }
            });
        btnPanel.add(dismissBtn);
        
        // pack it up
        pack();
    }
    
}
