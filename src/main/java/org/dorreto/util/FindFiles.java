package org.dorreto.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Locates files under a specified directory recursively. By default, all files in each directory
 * will be returned. A custom file filter can be specified as well as a custom directory filter. If the
 * directory filter is set, only files in the directories that it permits are considered.
 * Some examples:
 * <pre><code>
 * // return the names of all files in this directory and sub-directories under the current directory
 * findFiles( new File( "." ), new FilenameFilter() {
 *     public boolean accept( File dir, String name ) {
 *         return new File( dir, name ).isFile();
 *     }
 * } );
 * // return the names of all java files under the CWD
 * findFiles( new File( "." ), new FilenameFilter() {
 *     public boolean accept( File dir, String name ) {
 *         return new File( dir, name ).isFile() && name.endsWith( ".java" );
 *     }
 * } );
 * </code></pre>
 *
 * It performs a depth first search through the specified directory, gathering all files along the way.
 * It gathers the results into a Collection and returns it.
 *
 */

public class FindFiles {

    /**
     * Returns a Collection of File objects for the files found recursively in fromDir that were accepted by fileFilter.
     * The same as calling findFiles( fromDir, null, fileFilter ).
     *
     * @param fromDir File directory to recurse downward from
     * @param fileFilter FilenameFilter for files that should be returned
     * @return Collection of File objects
     */
    public static Collection findFiles(File fromDir, FilenameFilter fileFilter) {
	// With no directory filter, every subdirectory is searched.
	return findFiles(fromDir, null, fileFilter);
    }

    /**
     * Returns a Collection of File objects for the files found recursively in fromDir that were accepted by fileFilter
     * and from directories accepted by dirFilter.
     *
     * @param cwd File directory to recurse downward from
     * @param dirFilter FilenameFilter that specifies directories to be accepted by
     * @param fileFilter FilenameFilter that specifies files to be accepted by
     * @return Collection containing all files accepted by fileFilter that exist under cwd.
     */
    public static Collection findFiles(final File cwd, final FilenameFilter dirFilter, final FilenameFilter fileFilter) {
	Collection files = new ArrayList();

	// list returns null when cwd is not a directory or cannot be read; then no files are added
	// here.
	String[] filesInDir = cwd.list(fileFilter);
	// The directory filter is also applied to cwd itself, by its parent (null when cwd has none)
	// and name, to decide whether its own files count.
	if ((dirFilter == null || dirFilter.accept(cwd.getParentFile(), cwd.getName())) && filesInDir != null) {
	    for (int i = 0; i < filesInDir.length; i++) {
		files.add(new File(cwd, filesInDir[i]));
	    }
	}

	String[] dirsInDir = null;
	if (dirFilter != null) {
	    dirsInDir = cwd.list(new FilenameFilter() {
					public boolean accept(File dir, String name) {
					    // Only directories accepted by dirFilter are recursed into, so a rejected
					    // directory's whole subtree is skipped.
					    if (new File(dir, name).isDirectory()) {
						return dirFilter.accept(dir, name);
					    } else {
						return false;
					    }
					}
				    }
			);
	} else {
	    dirsInDir = cwd.list(new FilenameFilter() {
					public boolean accept(File dir, String name) {
					    return (new File(dir, name).isDirectory());
					}
				    }
			);
	}

	if (dirsInDir != null) {
	    for (int i = 0; i < dirsInDir.length; i++) {
		File newCwd = new File(cwd, dirsInDir[i]);
		// Depth first: a directory's own files come before those of its subdirectories.
		files.addAll(findFiles(newCwd, dirFilter, fileFilter));
	    }
	}

	return files;
    }

    /**
     * Returns a Collection of File objects for the directories found recursively in cwd that were accepted by dirFilter.
     *
     * @param cwd File directory to recurse downward from
     * @param dirFilter FilenameFilter that specifies directories to be accepted by
     * @return Collection containing all dirs accepted by dirFilter that exist under cwd.
     */
    public static Collection findDirectories(final File cwd, final FilenameFilter dirFilter) {
	Collection dirs = new ArrayList();


	// dirFilter receives every entry, files included, so it must test isDirectory itself; a file
	// that slips through only yields an empty recursion, because list returns null for it.
	String[] dirsInDir = cwd.list(dirFilter);
	if (dirsInDir != null) {
	    for (int i = 0; i < dirsInDir.length; i++) {
		File newCwd = new File(cwd, dirsInDir[i]);
		// Each directory is added before its descendants.
		dirs.add(newCwd);
		dirs.addAll(findDirectories(newCwd, dirFilter));
	    }
	}

	return dirs;
    }

}
