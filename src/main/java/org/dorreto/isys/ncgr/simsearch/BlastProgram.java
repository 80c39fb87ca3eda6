package org.dorreto.isys.ncgr.simsearch;

import org.dorreto.isys.service.SimSearchProgram;

/**
 * Implementation of SimSearchProgram.
 */
public class BlastProgram implements SimSearchProgram
{
    private String name;
    private int queryType;
    private int backgdType;
    
    /**
     * Constructor. The query and background library types are extracted
     * using the given name (-1 for nucleotide, -2 for protein).
     *
     * @param progname The name of the blast program; one of: blastn,
     *                 blastp, blastx, tblastn, tblastx,
     *                 where they each represent the corresponding blast program.
     */
    public BlastProgram(String progname)
    {
        // A name not listed below leaves both query type and background type at 0.
        name = progname;
        if (progname.equals("blastn")) {
            queryType = -1;
            backgdType = -1;
        }
        else if (progname.equals("blastp")) {
            queryType = -2;
            backgdType = -2;
        }
        else if (progname.equals("blastx")) {
            // blastx takes a nucleotide query and searches protein libraries.
            queryType = -1;
            backgdType = -2;
        }
        else if (progname.equals("tblastn")) {
            // tblastn takes a protein query and searches nucleotide libraries.
            queryType = -2;
            backgdType = -1;
        }
        else if (progname.equals("tblastx")) {
            // tblastx has the same type codes as blastn, so only the name tells them apart.
            queryType = -1;
            backgdType = -1;
        }
    }
    
    /**
     * Returns the name of this program.
     *
     * @return The name of this program.
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * Returns the type of library this program uses as the query.
     *
     * @see SimSearchBackgroundLibrary
     * @return The type of library this program uses as a query.
     */
    public int getQueryType()
    {
        return queryType;
    }
    
    /**
     * Returns the type of library this program uses as a background library.
     *
     * @see SimSearchBackgroundLibrary
     * @return The type of library this program uses as a background library.
     */
    public int getBackgroundType()
    {
        return backgdType;
    }
    
    /**
     * @return The name of the program.
     */
    public String toString() {
        return getName();
    }
}
