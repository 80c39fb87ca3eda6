package org.dorreto.isys.ice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;

import org.dorreto.isys.system.web.Iwipe;
import org.dorreto.isys.system.web.IwipeProperties;
import org.dorreto.util.CorkableMessageDialog;

/**
 * Dialog that notifies the user that the service requires ISYS web
 * integration.
 */
public class IwipeNotificationDialog extends CorkableMessageDialog {
    private Runnable runnable;

    /**
     * Constructs the dialog.
     */
    public IwipeNotificationDialog() {
	super(IceMain.getIce(),
	      "ISYS",
	      "You are invoking a service that uses ISYS's Web Integration feature.\nYou need to set the browser that will be used to view web pages.\n\nPlease refer to the online Help system for more\ninformation about the Web Integration feature.",
	      "Do not show this message ever again");
    }

    /**
     * Shows the dialog and keeps the runnable to be started when OK is pressed.
     */
    public void show(Runnable runnable) {
	// The runnable is assigned after show(false) returns, so the dialog appears not to block. An
	// OK action that arrived earlier would see the previous runnable.
	this.show(false);
	this.runnable = runnable;
    }

    /**
     * Determines if the dialog should not be displayed.
     */
    public boolean disableDisplay() {
	Properties props = Iwipe.getProperties();
	// Only the exact string "true" disables the dialog; a missing property leaves it enabled.
	return "true".equals(props.getProperty("iwipe.notification.disabled"));
    }

    /**
     * Stores the "disable display" setting.
     */
    protected void setDisableDisplay(boolean disableDisplay) {
	// Unchecking never clears the flag, so once it is stored the dialog stays disabled.
	if (disableDisplay) {
	    IwipeProperties props = Iwipe.getProperties();
	    props.setProperty("iwipe.notification.disabled", "true");
	    props.store();
	}
    }

    /**
     * Returns a browser configuration button.
     */
    protected JButton[] getAdditionalButtons() {
	JButton btn = new JButton("Configure Browser...");
	btn.addActionListener(
	    new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // 0 is the index of the Web tab, the only tab of the config dialog.
		    IceMain.getIce().showConfigDialog(0);
		}
	    }
	    );
	return new JButton[]{btn};
    }

    /**
     * Runs the associated runnable.
     */
    protected void doOkAction() {
	super.doOkAction();
	if (runnable != null) {
	    // Runs on a new thread, so long work in the runnable does not block the event thread.
	    new Thread(runnable).start();	    
	}
    }
}
