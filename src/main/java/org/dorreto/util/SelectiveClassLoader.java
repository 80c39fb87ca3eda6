package org.dorreto.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Observable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * SelectiveClassLoader allows an application to load classes from a
 * CLASSPATH-style list of jars and directories, using specified
 * criteria about which classes to load.
 */

public class SelectiveClassLoader {

    // Debug output and Observer notification.
    private Debug debug;
    /**
     * Stays null with the no-argument constructor. String concatenation then names the loader
     * "nullClassLoader".
     */
    private String debugId;
    /**
     * Null unless given, in which case notify() does nothing.
     */
    private Observable statusObservable;

    /**
     * Constructs a SelectiveClassLoader.
     */
    public SelectiveClassLoader() {
        debug = new Debug("SelectiveClassLoader");
    }

    public SelectiveClassLoader(String debugId) {
        debug = new Debug(debugId);
        this.debugId = debugId;
    }

    /**
     * Constructs a SelectiveClassLoader with Observable for
     * notifications.
     */
    public SelectiveClassLoader(String debugId, Observable statusObservable) {
        debug = new Debug(debugId);
        this.debugId = debugId;
        this.statusObservable = statusObservable;
    }

    /**
     * Uses a new FileClassLoader to load all classes matching the
     * criteria specified from the given classpath.  Returns a list of
     * Class objects that were loaded by this call.
     *
     * @param classPath CLASSPATH-style path of directories and jars.
     * @param fileFilter selects class files to load.
     * @param classFilter selects Class objects itself to load.  Note
     * that the specified is just a filter on the previous argument,
     * the fileFilter, which matches class files by filename.
     */
    public Collection loadClasses(String classPath, FilenameFilter fileFilter, ClassFilter classFilter) {
        ClassLoader loader = new FileClassLoader(classPath, debugId + "ClassLoader");
        return loadClasses(loader, classPath, fileFilter, classFilter);
    }

    /**
     * Uses a given ClassLoader to load classes from the given
     * classpath which match the given filters.
     * Returns a list of Class objects that were loaded by this call.
     * 
     * @param loader a ClassLoader.
     * @param classPath CLASSPATH-style path of directories and jars.
     * @param fileFilter selects class files to load.
     * @param classFilter selects Class objects itself to load.  Note
     * that the specified is just a filter on the previous argument,
     * the fileFilter, which matches class files by filename.
     */
    public Collection loadClasses(ClassLoader loader, String classPath, FilenameFilter fileFilter, ClassFilter classFilter) {
        // Classes rejected by classFilter have still been loaded through loader. They are only
        // left out of the returned list.
        Collection loadedClasses = new ArrayList();
	
        ArrayList classFiles = new ArrayList();
        findClasses(classPath, fileFilter, classFiles);
        for (Iterator it = classFiles.iterator(); it.hasNext();) {
            File classFile = (File)it.next();
            debug.log("Found " + classFile);
            // The file path is relative to its classpath root, e.g. org/dorreto/util/Sorter.class
            // becomes org.dorreto.util.Sorter.
            String classToLoad = pathToClass(classFile.toString());
            Class c = null;
            try {
                debug.log("temporarily loading class " + classToLoad + " in order to test for acceptance");
                c = loader.loadClass(classToLoad);
                if (classFilter.accept(c)) {
                    loadedClasses.add(c);
                    debug.log("permanently loaded class " + c.getName());
                    String className = c.getName();
                    // Keeps only the simple name for the status message, e.g. org.dorreto.util.Sorter
                    // gives Sorter. A name with no dot, or whose only dot is first, is left whole.
                    if (className.lastIndexOf('.') > 0) className = className.substring(className.lastIndexOf('.') + 1);
                    notify("Loaded service provider: " +  className);
                }
            } catch (Throwable ex) {
                // Throwable is caught so that a class that fails to load or link only skips that
                // class, not the rest of the list.
                ex.printStackTrace();
            }
        }
	
        return loadedClasses;
    }
	
    /**
     * Converts a class filename, relative to its classpath entry,
     * into a qualified Class name.
     *
     * @param path a path to a class file, relative to its classpath entry.
     * @return a qualified class name.
     */
    private String pathToClass(String path) {
        // Assumes the path ends in ".class". The last six characters are dropped whatever they
        // are, and a shorter path throws StringIndexOutOfBoundsException.
        String ext = ".class";	
        String dotted = path.replace(File.separatorChar, '.');
        return dotted.substring(0, dotted.length() - ext.length());
    }
  
    /**
     * Adds pathnames, relative to their classpath entry, for all class
     * files matching the filter and located within the given classPath
     * to the output list.
     */
    private void findClasses(String classPath, FilenameFilter fileFilter, ArrayList outputList) {
        // Find base locations of all classes on the class path.
        Iterator it = FileClassLoader.parseClassPath(classPath).iterator(); 
        // Classpath entries that are neither directories nor accepted by isJar are skipped without
        // notice.
        while (it.hasNext()) {
            File baseLocation = new File((String)it.next());
            if (baseLocation.isDirectory()) {
                // search directory recursively
                findClassesInDirectory(baseLocation,baseLocation,fileFilter,outputList);
            } else { 
                // perhaps a jar/zip, peek inside
                if (FileClassLoader.isJar(baseLocation.toString())) {
                    // search jar file
                    findClassesInJar(baseLocation, fileFilter, outputList);
                }
            }
        }
    }
  
    /**
     * Add all class files (matching the filter) from the given
     * directory as File objects searched recursively, and relative to
     * the given classpath.
     */
    private void findClassesInDirectory(File directory, File classPath,
					FilenameFilter fileFilter, ArrayList outputList) {
        notify("Scanning directory: " + directory);
        debug.log("looking for class files in " + directory + " directory");
        // The filter must also accept subdirectory names, since only the names it passes are
        // recursed into. list returns null if the directory cannot be read.
        String[] candidates = directory.list(fileFilter);
        int baseLength = directory.toString().length();
        if (candidates != null) {
            for (int i = 0, len = candidates.length; i < len; ++i) {
                // add File to list if it's a class, and we want to load this class
                File curFile = new File(directory + File.separator + candidates[i]);
                if (curFile.isDirectory()) {
                    findClassesInDirectory(curFile, classPath, fileFilter, outputList);
                } else {
                    // Made relative to the classpath root, not to this directory, so pathToClass
                    // sees the full package path.
                    File relToClassPathFile = FileClassLoader.makeFileRelativeToClassPath(curFile, classPath.toString());
                    debug.log("found class file " + relToClassPathFile + " (in " + directory + ")");
                    outputList.add(relToClassPathFile);
                }
            }
        }
    }
 
    /**
     * Add all class files (that match the filter) from a jar file.
     * Return the names of the class files as File objects, and assume
     * class is in root.
     */
    private void findClassesInJar(File jar, FilenameFilter fileFilter, ArrayList outputList) {
        notify("Scanning jar file: " + jar);
        debug.log("looking for class files in " + jar + " jar file");
        ZipFile zipFile = null;
        try {
            // If the file cannot be opened, the failure is logged and outputList is left
            // unchanged.
            zipFile = new ZipFile(jar);
        } catch(Exception e) {
            debug.log("could not open jar/zip file "+jar+": "+e.getMessage(), 0);
            return;
        }
        for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
            ZipEntry zipEntry = (ZipEntry)entries.nextElement();
            // Entry names are used as stored, relative to the jar root. The filter gets the
            // entry's full path as its directory argument and the last path component as the name.
            File curFile = new File(zipEntry.getName());
            if (fileFilter.accept(new File(curFile.getPath()), curFile.getName())) {
                debug.log("found class file " + curFile + " (in " + jar + ")");
                outputList.add(curFile);
            }
        }
        try {
            zipFile.close();
        } catch (IOException e) {
        }
    }
 
    private void notify(String message) {
        // Observable.notifyObservers delivers only after setChanged, which is protected and is not
        // called here, so the Observable passed in must arrange that itself.
        if (statusObservable != null) 
            statusObservable.notifyObservers(message);
    }
}
