package org.dorreto.isys;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Helpers of the tests: the stand-in server, settings files, free ports and the dialogs.
 */
public class TestSupport {
    /**
     * -1 means not started. Once a connection succeeds the port is kept here, so later calls in
     * the same JVM reuse the same server process.
     */
    private static int standInPort = -1;

    /**
     * Starts the stand-in server of stubs/ once for the test JVM, and returns its port.
     */
    public static synchronized int standIn() throws Exception {
	if (standInPort > 0)
	    return standInPort;
	int port = freePort();
	// Output and errors both go to target/standin.log. ProcessBuilder.start throws IOException if
	// that file cannot be opened, for example when the target directory is absent.
	final Process p = new ProcessBuilder("java", "stubs/StandInServer.java", String.valueOf(port))
	    .redirectErrorStream(true).redirectOutput(new File("target/standin.log")).start();
	// Nothing else stops the child process, so this hook destroys it when the test JVM exits.
	Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
	// Polls every 200 ms for up to 60 s. The first accepted connection means the server is
	// listening, and a refused one just means not yet.
	for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(200)) {
	    try (Socket s = new Socket("127.0.0.1", port)) {
		return standInPort = port;
	    } catch (IOException notYet) {
	    }
	}
	throw new IOException("the stand-in server did not start");
    }

    /**
     * Port 0 lets the OS pick a free port. The socket is closed before returning, so only the
     * number is handed back.
     */
    public static int freePort() throws IOException {
	try (ServerSocket s = new ServerSocket(0)) {
	    return s.getLocalPort();
	}
    }

    /**
     * Writes a web settings file of the given key/value pairs and makes it the one the program
     * reads.
     */
    public static File webSettings(String... keyValues) throws IOException {
	File f = File.createTempFile("iwipe", ".properties");
	f.deleteOnExit();
	Properties p = new Properties();
	// Keys and values alternate. An odd count throws ArrayIndexOutOfBoundsException when it
	// reaches the last key.
	for (int i = 0; i < keyValues.length; i += 2)
	    p.setProperty(keyValues[i], keyValues[i + 1]);
	try (OutputStream out = new FileOutputStream(f)) {
	    p.store(out, null);
	}
	// The property is JVM-wide, so the latest call decides the file for every later reader.
	System.setProperty("iwipe.properties", f.getPath());
	return f;
    }

    /**
     * Waits for a file that a browser command writes, and returns its text.
     */
    public static String awaitFile(File f) throws Exception {
	for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
	    // A non-empty file means the writer has started. The extra 200 ms gives it time to finish,
	    // and the text is decoded with the platform default charset.
	    if (f.length() > 0) {
		Thread.sleep(200);
		return new String(Files.readAllBytes(f.toPath()));
	    }
	}
	throw new IOException(f + " was not written");
    }

    /**
     * Waits until at least n windows of the given class are showing, and returns them.
     */
    public static List<Window> awaitWindow(Class windowClass, int n) throws Exception {
	for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
	    // Rebuilt on every 100 ms poll. All matching windows are returned, which may be more than
	    // n.
	    List<Window> found = new ArrayList<Window>();
	    for (Window w : Window.getWindows()) {
		if (w.isShowing() && windowClass.isInstance(w))
		    found.add(w);
	    }
	    if (found.size() >= n)
		return found;
	}
	throw new IOException("fewer than " + n + " " + windowClass.getName() + " windows showing");
    }

    /**
     * Answers every option pane shown from now on with the first of its buttons of the given
     * texts, and records their messages.
     */
    public static List answerOptionPanes(final String... buttonTexts) {
	final List messages = new ArrayList();
	// The daemon thread polls every 100 ms and never ends on its own. It stops only when
	// interrupted or when a click throws.
	Thread t = new Thread(() -> {
	    while (true) {
		for (Window w : Window.getWindows()) {
		    JOptionPane pane = w.isShowing() ? findPane(w) : null;
		    AbstractButton b = null;
		    // Texts are tried in the given order, so a pane with both "OK" and "Yes" gets "OK".
		    for (int i = 0; pane != null && b == null && i < buttonTexts.length; i++)
			b = findButton(pane, buttonTexts[i]);
		    if (b != null) {
			// Adds are made under the list's own lock.
			synchronized (messages) {
			    messages.add(pane.getMessage());
			}
			try {
			    // The click runs on the event dispatch thread and this thread waits for it, so the
			    // pane is answered before the next scan.
			    SwingUtilities.invokeAndWait(b::doClick);
			} catch (Exception e) {
			    return;
			}
		    }
		}
		try {
		    Thread.sleep(100);
		} catch (InterruptedException e) {
		    return;
		}
	    }
	});
	t.setDaemon(true);
	t.start();
	return messages;
    }

    /**
     * The text fields of a container, in the order they were added.
     */
    public static JTextField[] textFields(Container c) {
	// Depth-first: fields of a nested container take that container's place among its siblings. A
	// JTextField's own children are not searched.
	List fields = new ArrayList();
	for (Component child : c.getComponents()) {
	    if (child instanceof JTextField)
		fields.add(child);
	    else if (child instanceof Container)
		fields.addAll(Arrays.asList(textFields((Container) child)));
	}
	return (JTextField[]) fields.toArray(new JTextField[0]);
    }

    /**
     * Returns the first pane in depth-first order, or null.
     */
    static JOptionPane findPane(Container c) {
	for (Component child : c.getComponents()) {
	    if (child instanceof JOptionPane)
		return (JOptionPane) child;
	    JOptionPane p = (child instanceof Container) ? findPane((Container) child) : null;
	    if (p != null)
		return p;
	}
	return null;
    }

    /**
     * The first button of the given text in a container, or null.
     */
    public static AbstractButton findButton(Container c, String text) {
	for (Component child : c.getComponents()) {
	    if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
		return (AbstractButton) child;
	    AbstractButton b = (child instanceof Container) ? findButton((Container) child, text) : null;
	    if (b != null)
		return b;
	}
	return null;
    }
}
