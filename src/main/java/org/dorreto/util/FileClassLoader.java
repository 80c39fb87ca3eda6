package org.dorreto.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This class loader will load classes that either exist in the specified class path location
 * or inside zip or jar files that exist in that class path location.
 */

public class FileClassLoader extends ClassLoader {

    /**
     * The order of entries is the search order for classes and resources.
     */
    private ArrayList classPathItems = new ArrayList();
    private ClassLoader parentLoader;
    private Debug debug;

    /**
     * Severity levels for this loader's debug output; a message prints when debugoutputlevel is at
     * least its value.
     */
    public static final int DEBUG_CRITICAL = 0;
    public static final int DEBUG_LOADED = 1;
    public static final int DEBUG_FOUND = 2;
    public static final int DEBUG_SEARCH = 3;
    public static final int DEBUG_STATS = 4;

    public FileClassLoader(String classPath) {
	this(classPath, "FileClassLoader");
    }

    public FileClassLoader(String classPath, String debugId) {
	debug = new Debug(debugId);
	classPathItems = parseClassPath(classPath);
	debug.log("classpath=" + classPathItems, DEBUG_SEARCH);
    }

    /*
     * @param parentLoader
     */
    public void setParentClassLoader(ClassLoader parentLoader) {
	// With null, the system class loader is asked first instead.
	this.parentLoader = parentLoader;
    }

    /*
     * @param classPath The class path to parse
     * @return A list of items in the specified class path
     */
    public static java.util.ArrayList parseClassPath(String classPath) {
	java.util.ArrayList classPathItems = new java.util.ArrayList();
	// On a platform whose separator is ':', "classes:lib/x.jar" gives [classes, lib/x.jar]; empty
	// entries are dropped.
	StringTokenizer st = new StringTokenizer(classPath, File.pathSeparator);
	while (st.hasMoreTokens()) {
	    classPathItems.add(st.nextToken());
	}
	return classPathItems;
    }

    /*
     * Note this method is only called when a class has yet to be loaded.
     *
     * @param name Name of the class to load
     * @param resolve Tell the class loader whether or not to translate symbolic names
     */
    protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
	try {
	    Class c = null;
	    try {
		// The delegate is tried before this loader's own path, so a class it can see always comes
		// from it.
		if (parentLoader == null) {
		    debug.log("FileClassLoader will see if system class loader has already loaded class " + name, DEBUG_SEARCH);
		    c = findSystemClass(name);
		    if (c != null) {
			debug.log("System loader had class " + name + " loaded already", DEBUG_SEARCH);
		    }
		} else {
		    debug.log("FileClassLoader will see if parent class loader had class: " + name, DEBUG_SEARCH);
		    c = parentLoader.loadClass(name);
		    if (c != null) {
			debug.log("Parent class loader had class " + name + " loaded already", DEBUG_SEARCH);
		    }
		}
	    } catch (Throwable e) {
		if (parentLoader == null) {
		    debug.log("System class loader did not find class: " + e.getMessage(), DEBUG_SEARCH);
		} else {
		    debug.log("Parent class loader did not find class: " + e.getMessage(), DEBUG_SEARCH);
		}
	    }

	    // c is still null when the delegate threw, since any Throwable it raised counts as not
	    // found.
	    if (c == null) {
		// Checked before defining, because the JVM rejects a second definition of the same name in
		// one loader.
		c = loadClassOurselves(name);
	    }

	    if (c == null) {
		debug.log("FileClassLoader will attempt to load class " + name, DEBUG_SEARCH);
		byte[] classData = loadClassData(name);
		c = defineClass(name, classData, 0, classData.length);
		if (c == null) {
		    throw new ClassNotFoundException("could not define class for " + name);
		}
		// Resolution applies only to classes defined here, not to ones returned by the delegate.
		if (resolve) {
		    resolveClass(c);
		}

		debug.log("FileClassLoader loaded class " + c.getName(), DEBUG_LOADED);
	    }
	    return c;
	} catch (ClassNotFoundException cnfe) {
	    throw cnfe;
	} catch (Exception ex) {
	    // Other exceptions are rethrown as ClassNotFoundException with the class name appended.
	    throw new ClassNotFoundException(ex.toString() + " (" + name + ")");
	} catch (Error err) {
	    err.printStackTrace();
	    throw err;
	}
    }

    /*
     * A resource is searched for through the class path lineage in left to right order. The first
     * location in the class path that contains the resource wins.
     *
     * @param name Name of the resource to search for
     */
    public URL findResource(String name) {
	URL retval = null;
	// The first class path entry holding the resource wins.
	for (int i = 0; i < classPathItems.size(); i++) {
	    retval = findResource(name, i);
	    if (retval != null) {
		break;
	    }
	}

	return retval;
    }

    /*
     * findResources( String name ) returns an Enumeration containing all references named name.
     *
     * @param name Name of resource to find.
     * @return Enumeration containing all references named name in the class path.
     */
    public Enumeration findResources(String name) throws java.io.IOException {
	// collect the resource from every class path element that has it, left-most first
	java.util.Vector retval = new java.util.Vector();
	URL url = null;
	for (int i = 0; i < classPathItems.size(); i++) {
	    url = findResource(name, i);
	    if (url != null) {
		retval.add(url);
	    }
	}

	return retval.elements();
    }

    /*
     * Search for the specified resource in the given element of the class path.
     *
     * @param name Name of resource to search for
     * @param classPathIndex Index into class path in order to know which element in the class path to search in
     */
    public URL findResource(String name, int classPathIndex) {
	String baseLocationName = (String) classPathItems.get(classPathIndex);
	File baseLocationFile = new File(baseLocationName);
	if (!baseLocationFile.exists()) {
	    debug.log("Base location " + baseLocationName + " does not exist", DEBUG_CRITICAL);
	    return null;
	}

	if (isJar(baseLocationName)) {
	    debug.log("Searching in jar/zip file " + baseLocationName + " for " + name + "...", DEBUG_SEARCH);

	    // see if file is in zip file
	    ZipEntry zipEntry = null;
	    try {
		ZipFile zipFile = getZipFile(baseLocationName);
		// A null entry (not in the archive) and an archive that cannot be opened both end in a
		// null result.
		zipEntry = zipFile.getEntry(name);
	    } catch (IOException e) {
		debug.log(baseLocationName + " appears corrupted", DEBUG_CRITICAL);
	    }

	    if (zipEntry != null) {
		// aha found it!
		debug.log("Found it!!", DEBUG_SEARCH);

		try {
		    // For archive lib/x.jar and entry a/b.txt this gives jar:file:lib/x.jar!/a/b.txt.
		    return new URL("jar:file:" + baseLocationName + "!/" + name);
		} catch (java.net.MalformedURLException e) {
		    debug.log("jar:file:" + baseLocationName + "!/" + name + " is apparently malformed!?", DEBUG_CRITICAL);
		    return null;
		}
	    }
	} else if (new File(baseLocationName, name).exists()) {
	    try {
		return new File(baseLocationName, name).toURI().toURL();
	    } catch (MalformedURLException e) {
		return null;
	    }
	}

	// Reached for directories and archives that lack the resource.
	return null;
    }

    /*
     * Gets the input stream for the resource specified by the given name.
     */
    public InputStream getResourceAsStream(String name) {
	try {
	    // The whole resource is read into memory, and directories are searched as well as
	    // archives; a missing resource gives null.
	    byte[] data = loadData(name);
	    return new ByteArrayInputStream(data);
	} catch (FileNotFoundException e) {
	    return null;
	}
    }

    /*
     * Finds the class with the specified name if it has already been loaded.
     * Does not search the class path, only searches classes that this classloader has loaded already.
     *
     * @param name Name of the class to find
     * @return The loaded Class instance
     */
    private Class loadClassOurselves(String name) {
	Class c = null;
	try {
	    debug.log("FileClassLoader will see if it has already loaded class " + name, DEBUG_SEARCH);
	    c = findLoadedClass(name);
	    if (c != null) {
		debug.log("FileClassLoader had class " + name + " loaded already", DEBUG_SEARCH);
	    }
	} catch (Throwable e) {
	    debug.log("FileClassLoader did not already have class: " + e.getMessage() + " loaded", DEBUG_CRITICAL);
	}

	return c;
    }

    /*
     * Loads the proper class
     *
     * @param name Name of the class, using .'s rather than fileseparators
     * @return byte array of the class data
     */
    private byte[] loadClassData(String name) throws ClassNotFoundException {
	try {
	    // For com.x.Foo this gives com/x/Foo.class; zip entry names always use '/'.
	    String classFileName = name.replace('.', '/') + ".class";
	    return loadData(classFileName);
	} catch (FileNotFoundException e) {
	    throw new ClassNotFoundException(e.getMessage());
	}
    }

    /**
     * Returns the data byte array for the specified fileName from the classPathItems
     * @param fileName
     */
    private byte[] loadData(String fileName) throws FileNotFoundException {
	InputStream in = null;
	byte[] data = null;

	Iterator it = classPathItems.iterator();
	int count = 1;
	while (it.hasNext()) {
	    String baseLocationName = (String) it.next();

	    // don't bother looking in a location that doesn't really exist
	    File baseLocationFile = new File(baseLocationName);
	    debug.log("Considering resource (" + (count++) + " of " +
		      classPathItems.size() + ") " + baseLocationName);
	    // Missing locations are skipped, not treated as failures.
	    if (!baseLocationFile.exists()) {
		debug.log("Base location " + baseLocationName + " does not exist", DEBUG_CRITICAL);
		continue;
	    }

	    try {
		if (isJar(baseLocationName)) {
		    debug.log("Searching in jar/zip file " + baseLocationName + " for " + fileName + "...", DEBUG_SEARCH);

		    ZipFile zipFile = getZipFile(baseLocationName);

		    // try to find the proper zip entry
		    ZipEntry zipEntry = zipFile.getEntry(fileName);

		    if (zipEntry != null) {
			if (zipEntry.getMethod() == ZipEntry.DEFLATED) {
			    debug.log("Found " + fileName + "! (compressed, " + zipEntry.getCompressedSize() + " bytes)", DEBUG_FOUND);
			} else {
			    debug.log("Found " + fileName + "! (uncompressed)", DEBUG_FOUND);
			}
			in = zipFile.getInputStream(zipEntry);
			// This array only sizes the read buffer; the returned array holds the bytes actually
			// read.
			data = new byte[(int) zipEntry.getSize()];
			break;
		    }
		} else {
		    File candidateClassFile = new File(baseLocationName, fileName);
		    debug.log("Searching in directory " + baseLocationName + " for " + fileName + "...", DEBUG_SEARCH);
		    if (candidateClassFile.exists()) {
			debug.log("Found " + candidateClassFile + "!", DEBUG_FOUND);
			in = new FileInputStream(candidateClassFile);
			data = new byte[(int) candidateClassFile.length()];
			break;
		    }
		}
	    } catch (IOException ex) {
		// An I/O failure at any location ends the whole search instead of moving on to the next
		// entry.
		throw new FileNotFoundException("could not create input stream:\n" + ex.toString());
	    }
	    debug.log("Did not find " + fileName, DEBUG_SEARCH);
	}

	// in is null only when no location held the file.
	if (in == null) {
	    throw new FileNotFoundException(fileName + " not found in " + classPathItems);
	}

	// now read the located resource
	try {
	    debug.log("About to read input stream.", DEBUG_STATS);
	    debug.log("Bytes available=" + in.available(), DEBUG_STATS);
	    debug.log("Bytes expected=" + data.length, DEBUG_STATS);
	    int nRead = 0;
	    int totalRead = 0;
	    // a zero-length buffer would make read() return 0 forever
	    byte[] tmpData = new byte[Math.max(data.length, 1)];
	    ByteArrayOutputStream byteOs = new ByteArrayOutputStream();
	    // Loop until end of stream, because one read may return fewer bytes than asked for.
	    while ((nRead = in.read(tmpData)) != -1) {
		byteOs.write(tmpData, 0, nRead);
		debug.log("Read=" + nRead, DEBUG_STATS);
		totalRead += nRead;
	    }

	    data = byteOs.toByteArray();
	    debug.log("Bytes in classData=" + data.length, DEBUG_STATS);
	} catch (IOException ex) {
	    throw new FileNotFoundException("could not read input stream " + ex.toString());
	} finally {
	    try {
		in.close();
	    } catch (IOException ex) {
	    }
	}

	return data;
    }

    /*
     * @param path Path to check
     * @return Whether the specified path is a jar or zip file
     */
    public static boolean isJar(String path) {
	// The suffix check is case-sensitive, so "X.JAR" is treated as a directory.
	return (path.endsWith(".jar") || path.endsWith(".zip"));
    }

    /*
     * Modifies the specified aPath to be a relative path (relative to aClassPath)
     *
     * @param path Path to make relative
     * @param aClassPath Class path to be relative to
     * @return Relative path
     */
    public static String makePathRelativeToClassPath(String path, String aClassPath) {
	// The path must start with aClassPath; "/cp/a/B.class" against "/cp" skips 3+1 characters and
	// gives "a/B.class", and "/cp/" gives the same result.
	int classPathLen = aClassPath.length();
	if (!aClassPath.endsWith(File.separator)) {
	    classPathLen++;
	}

	return path.substring(classPathLen);
    }

    /*
     * Modifies the specified aPath to be a relative path (relative to aClassPath)
     *
     * @param path Path to make relative
     * @param aClassPath Class path to be relative to
     * @return Relative path
     */
    public static java.io.File makeFileRelativeToClassPath(java.io.File path, String aClassPath) {
	return new File(makePathRelativeToClassPath(path.toString(), aClassPath));
    }

    /*
     * Zip files cache, mapping baseLocationName to ZipFiles
     */
    private HashMap zipFiles = new HashMap();

    /*
     * Returns a ZipFile object for the specified baseLocationName
     *
     * @param baseLocationName Name of the base location (jar or zip file) to search through
     */
    private ZipFile getZipFile(String baseLocationName) throws IOException {
	// Each archive is opened once and kept open for the loader's lifetime; failed opens are not
	// cached and are retried on the next lookup.
	if (!zipFiles.keySet().contains(baseLocationName)) {
	    ZipFile zipFile = new ZipFile(baseLocationName);
	    zipFiles.put(baseLocationName, zipFile);
	}

	return (ZipFile) zipFiles.get(baseLocationName);
    }

}
