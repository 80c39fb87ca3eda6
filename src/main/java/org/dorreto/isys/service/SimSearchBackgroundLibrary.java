package org.dorreto.isys.service;

/**
 * A database that a similarity search runs against.
 */
public interface SimSearchBackgroundLibrary {
    String getName();
    int getType();
    /**
     * A long, so library sizes beyond int range fit.
     */
    long getSize();
}
