package org.dorreto.isys.system.web;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.dorreto.isys.system.web.httpproxy.IsysHttpProxy;
import org.dorreto.isys.system.web.httpproxy.StoppableServer;

/**
 * The web integration settings, which are also the web proxy server's properties. They are
 * read from the file named by the system property FILE_PROPERTY (by default iwipe.properties
 * in the user's home folder); the setters change memory only, and store() writes the file.
 */
public class IwipeProperties extends Properties {
    public static final String FILE_PROPERTY = "iwipe.properties";

    private final File file;

    public IwipeProperties() {
	// The defaults sit beneath the loaded values, so a key missing from the file falls back to its
	// default.
	super(makeDefaults());
	file = new File(System.getProperty(FILE_PROPERTY,
	    new File(System.getProperty("user.home"), "iwipe.properties").getPath()));
	// With no file yet, the defaults hold until store() first writes one.
	if (file.exists()) {
	    try {
		InputStream in = new FileInputStream(file);
		load(in);
		in.close();
	    } catch (IOException e) {
		// On a read error, whatever was loaded before it is kept.
		Iwipe.debug.log("cannot read " + file + ": " + e, 0);
	    }
	}
    }

    private static Properties makeDefaults() {
	Properties defaults = new Properties();
	defaults.setProperty("host", "localhost");
	defaults.setProperty("interfaceHost", "localhost");
	defaults.setProperty("port", "3000");
	defaults.setProperty("handler", IsysHttpProxy.class.getName());
	defaults.setProperty("serverClass", StoppableServer.class.getName());
	defaults.setProperty("browser.command", "");
	defaults.setProperty("browser.arguments", "");
	defaults.setProperty("ddcolor", "ffff00");
	defaults.setProperty("ddkeys", "1");
	return defaults;
    }

    /**
     * Writes the settings to their file.
     */
    public void store() {
	try {
	    OutputStream out = new FileOutputStream(file);
	    // Properties.store writes only the keys set on this object; defaults never overridden are
	    // left out of the file.
	    store(out, "ISYS web integration settings");
	    out.close();
	} catch (IOException e) {
	    Iwipe.debug.log("cannot write " + file + ": " + e, 0);
	}
    }

    public int getPort() {
	// Throws NumberFormatException if the stored port is not a number.
	return Integer.parseInt(getProperty("port").trim());
    }

    /**
     * Text that is not a port number keeps the stored port.
     */
    public void setPort(String port) {
	try {
	    // Trims and re-formats, so " 08080 " is stored as "8080".
	    setProperty("port", Integer.toString(Integer.parseInt(port.trim())));
	} catch (NumberFormatException e) {
	    Iwipe.debug.log("port " + port + " is not a number, keeping " + getPort(), 0);
	}
    }

    public String getBrowserCommand() {
	return getProperty("browser.command");
    }

    public String getBrowserArguments() {
	return getProperty("browser.arguments");
    }

    public void setBrowserCommandAndArgs(String cmd, String args) {
	setProperty("browser.command", cmd);
	setProperty("browser.arguments", args);
    }

    public Color getColor() {
	// Read as hex with no #, so the default "ffff00" gives 0xffff00.
	return new Color(Integer.parseInt(getProperty("ddcolor"), 16));
    }

    public void setColor(Color color) {
	// Stored without the #, the form getColor reads back.
	setProperty("ddcolor", getHtmlColor(color).substring(1));
    }

    /**
     * The dynamic discovery colour as an HTML colour, #rrggbb.
     */
    public String getHtmlColor() {
	return getHtmlColor(getColor());
    }

    private static String getHtmlColor(Color color) {
	// OR-ing in 0x1000000 forces seven hex digits, and dropping the first keeps leading zeros:
	// 0x00ff00 gives "100ff00", then "#00ff00". The mask drops alpha.
	return "#" + Integer.toHexString(0x1000000 | (color.getRGB() & 0xffffff)).substring(1);
    }

    /**
     * The dynamic discovery keys, a bit mask: Ctrl=1, Alt=2, Meta=4, Shift=8.
     */
    public int getDynDiscKeys() {
	// For example, 3 means Ctrl and Alt together.
	return Integer.parseInt(getProperty("ddkeys"));
    }

    public void setDynDiscKeys(int keys) {
	setProperty("ddkeys", Integer.toString(keys));
    }
}
