package org.dorreto.util;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Enables debug and error output, and facilitates conditional output for certain types
 * of statements and programs by providing for both objects to conditionally ignore
 * sources of debug output, and global control over whether error and debug output is
 * displayed or not. Global control can be exercised using the system properties
 * "debugoutput", and "erroroutput".
 *
 * Specify -Derroroutput=no to turn off error output. Use -Dnodebugoutput to turn
 * off debug output. Use -Ddebugoutputlevel=<number> to set the severity output
 * threshold for debug output. That is, only severity levels less than or equal to
 * this threshold will be output. The lower this number is, the more severe the
 * problem we are reporting is. Use -Doutputids=one,two,three,four to specify in a comma
 * separated list the IDs of objects whose debug output should be displayed (i.e. we
 * are only interested in output coming from those conditional objects). Use
 * -Dexcludeoutputids=five,six,seven,eight to specify in a comma separated list the
 * IDs of objects whose debug output we do not want to display. Note that excludeoutputids
 * takes precedence over outputids. That is, if the ID of a given log source
 * is found in both includeoutputids and excludeoutputids, we will ignore that
 * log source.
 *
 * You can use Swing to display output in a GUI. To do so, create a
 * PrintWriter for the desired output and tell the Debug class to use it.
 *
 */

public class Debug {

    // is debug output globally enabled?
    private static boolean enableDebugOutput = false;
    // is error output globally enabled?
    private static boolean enableErrorOutput = true;
    // what is the threshold severity level for output?
    private static int debugOutputLevel = 0;
    // HashSet of output IDs to include
    private static HashSet includeOutputIds = new HashSet();
    // HashSet of output IDs to exclude
    private static HashSet excludeOutputIds = new HashSet();
    // is a given instance's output enabled?
    private boolean enabled;
    private String prefix;
    /**
     * The system properties are read only by the first Debug constructed; later instances reuse
     * the static settings.
     */
    private static boolean first = true;

    private static PrintWriter debugWriter = new PrintWriter(System.out, true);
    private static PrintWriter errorWriter = new PrintWriter(System.err, true);

    public Debug(String id) {
	if (first) {
	    first = false;
	    // Debug output is on only when debugoutput is set to anything other than no, false or off
	    // (in any case) and nodebugoutput is not set at all.
	    String noDebugProp = System.getProperty("nodebugoutput");
	    String debugProp = System.getProperty("debugoutput");
	    // default is to not display debug output
	    enableDebugOutput = (noDebugProp == null && debugProp != null &&
				 !debugProp.equalsIgnoreCase("no") && !debugProp.equalsIgnoreCase("false") &&
				 !debugProp.equalsIgnoreCase("off"));
	    // Error output is on unless noerroroutput is set or erroroutput is no, false or off.
	    String noErrProp = System.getProperty("noerroroutput");
	    String errProp = System.getProperty("erroroutput");
	    // default is to display error output
	    enableErrorOutput = (noErrProp == null && (errProp == null || !errProp.equalsIgnoreCase("no") && !errProp.equalsIgnoreCase("false") &&
						       !errProp.equalsIgnoreCase("off")));

	    String debugOutputLevelProp = System.getProperty("debugoutputlevel");
	    if (debugOutputLevelProp != null) {
		// A non-numeric value throws NumberFormatException out of the first constructor call.
		debugOutputLevel = Integer.parseInt(debugOutputLevelProp);
	    }

	    if (enableDebugOutput) {
		System.out.println("debug output level threshold is " + debugOutputLevel);
	    }

	    String outputIdProp = System.getProperty("outputids");
	    if (outputIdProp != null) {
		// StringTokenizer drops empty tokens but keeps spaces, so "a,,b" gives a and b, while "a,
		// b" gives a and " b".
		StringTokenizer strtok = new StringTokenizer(outputIdProp, ",");
		while (strtok.hasMoreTokens()) {
		    String outputId = strtok.nextToken();
		    includeOutputIds.add(outputId);
		}
	    }

	    String excludeIdProp = System.getProperty("excludeoutputids");
	    if (excludeIdProp != null) {
		StringTokenizer strtok = new StringTokenizer(excludeIdProp, ",");
		while (strtok.hasMoreTokens()) {
		    excludeOutputIds.add(strtok.nextToken());
		}
	    }

	    if (enableDebugOutput) {
		if (includeOutputIds.size() == 0 && excludeOutputIds.size() == 0) {
		    System.out.println("debug output IDs: ALL");
		} else if (includeOutputIds.size() == 0 && excludeOutputIds.size() > 0) {
		    System.out.println("debug output IDs: ALL EXCEPT:");
		    Iterator it = excludeOutputIds.iterator();
		    while (it.hasNext()) {
			String outputId = (String) it.next();
			System.out.println("\t" + outputId);
		    }
		} else {
		    System.out.println("debug output IDs: ");
		    Iterator it = includeOutputIds.iterator();
		    while (it.hasNext()) {
			String outputId = (String) it.next();
			if (excludeOutputIds.contains(outputId)) {
			    System.out.println("\t[excluded " + outputId + "]");
			} else {
			    System.out.println("\t" + outputId);
			}
		    }
		}
	    }
	}

	// For id "a" and level 2 a line reads "[a-2]: message".
	this.prefix = "[" + id + "-";
	// Decided once, at construction; the properties are read only once, so later changes to them
	// have no effect on this instance.
	enabled = (enableDebugOutput && isIncluded(id));
    }

    /**
     * With neither list set, every id is included; with both, the id must be in the include list
     * and absent from the exclude list.
     */
    private boolean isIncluded(String id) {
	if (includeOutputIds.size() > 0 && excludeOutputIds.size() == 0) {
	    return (includeOutputIds.contains(id));
	} else if (includeOutputIds.size() == 0 && excludeOutputIds.size() > 0) {
	    return (!excludeOutputIds.contains(id));
	} else if (includeOutputIds.size() > 0 && excludeOutputIds.size() > 0) {
	    return (includeOutputIds.contains(id) && (!excludeOutputIds.contains(id)));
	}
	return true;
    }

    public static void setDebugOutput(PrintWriter debugWriter) {
	// The writer is static, so every instance switches to it at once.
	Debug.debugWriter = debugWriter;
    }

    public static void setErrorOutput(PrintWriter errorWriter) {
	Debug.errorWriter = errorWriter;
    }

    public void log(String s) {
	// Level 0 is printed by an enabled instance whenever the threshold is 0 or more.
	log(s, 0);
    }

    public void log(String s, int severityLevel) {
	if (isActive(severityLevel))
	    debugWriter.println(prefix + severityLevel + "]: " + s);
    }

    public final boolean isActive(int severityLevel) {
	// Lower numbers are more severe; with a threshold of 2, levels 0 to 2 print and level 3 does
	// not.
	return (enabled && severityLevel <= debugOutputLevel);
    }

    public static void err(String s) {
	// Errors ignore ids and severity levels; only the error output settings decide whether they
	// print.
	if (enableErrorOutput) {
	    errorWriter.println(s);
	}
    }

    public static void main(String[] args) {
	try {
	    Debug d1 = new Debug("a");
	    Debug d2 = new Debug("b");

	    d1.log("Testing 'a' log( String s ), level 0.", 0);
	    d2.log("Testing 'b' log( String s ), level 0.", 0);
	    d1.log("Testing 'a' log( String s ), level 2.", 2);
	    d2.log("Testing 'b' log( String s ), level 2.", 2);
	    Debug.err("Testing err( String s ).");
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

}
