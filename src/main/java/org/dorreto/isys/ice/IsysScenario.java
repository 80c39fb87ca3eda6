package org.dorreto.isys.ice;

import java.awt.GridLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.dorreto.isys.system.web.WebSession;
import org.dorreto.isys.system.web.WebSessionManager;
import org.dorreto.isys.util.IsysOptionPane;

/**
 * Opens the ISYS scenario(s) web page for viewing by the user.
 */
public class IsysScenario {
    /**
     * Opens the page named by the ScenarioURL system property.
     */
    public IsysScenario() {
        try {
            // A missing ScenarioURL property gives a null spec, which the URL constructor rejects
            // with MalformedURLException, so it reaches the same error notice as a badly formed
            // value.
            URL scenario = new URL(System.getProperty("ScenarioURL"));
            WebSession session = WebSessionManager.getInstance().createSession(scenario.toString());
            session.launch();
        }
        catch (MalformedURLException me) {
            // The error notice shows the panel, which tells what to fix.
            JLabel lbl1 = new JLabel("Cannot open web page", JLabel.CENTER);
            JLabel lbl2 = new JLabel("(Edit properties' file to set value for ScenarioURL)", JLabel.CENTER);
            JPanel panel = new JPanel(new GridLayout(2, 0));
            panel.add(lbl1);
            panel.add(lbl2);
	    IsysOptionPane.notify(panel, JOptionPane.ERROR_MESSAGE);
        }
    }
}
