/*
 * Holds the name, type code and size of one background library, each set at construction and
 * returned by its getter.
 */
package org.dorreto.isys.ncgr.simsearch;

import org.dorreto.isys.service.SimSearchBackgroundLibrary;

/**
 * Implementation of SimSearchBackgroundLibrary.
 */
public class BlastBackgroundLibrary implements SimSearchBackgroundLibrary
{
    private String name;
    private int type;
    private long size;
    
    /**
     * Leaves size at the long default of 0, so getSize returns 0 for libraries built this way.
     */
    public BlastBackgroundLibrary(String libName, int libType)
    {
        name = libName;
        type = libType;
    }
    
    public BlastBackgroundLibrary(String libName, int libType, long libSize)
    {
        name = libName;
        type = libType;
        size = libSize;
    }

    
    public String getName()
    {
        return name;
    }
    
    public int getType()
    {
        return type;
    }
    
    public long getSize()
    {
        return size;
    }
}
