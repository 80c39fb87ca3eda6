package org.dorreto.isys.ncgr.simsearch;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The settings of a local NCBI BLAST: the blastall program and the folder of its libraries.
 */
public class NcbiBlastSvc
{
    /**
     * Both stay null until gatherData succeeds.
     */
    public static String BLASTALL_PATH;
    public static String BLAST_LIB_PATH;

    /**
     * Loads the paths from the system properties simsearch.blastall and simsearch.blastlibs;
     * a path that does not exist is refused.
     */
    public static void gatherData() throws Exception
    {
        String blastall = System.getProperty("simsearch.blastall");
        String libs = System.getProperty("simsearch.blastlibs");
        if (blastall == null || !new File(blastall).isFile())
            throw new FileNotFoundException("blastall not found at " + blastall);
        if (libs == null || !new File(libs).isDirectory())
            throw new FileNotFoundException("no blast library folder at " + libs);
        // Assigned only after both checks pass, so a failed call leaves earlier values as they
        // were.
        BLASTALL_PATH = blastall;
        BLAST_LIB_PATH = libs;
    }
}
