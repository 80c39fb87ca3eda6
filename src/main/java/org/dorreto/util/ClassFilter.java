package org.dorreto.util;

/**
 * Defines an object capable of filtering classes. This is useful when
 * user interfaces are developed with any type of tree structure.
 */

public interface ClassFilter {

    /**
     * Tests whether or not the specified class should be included in a tree.
     *
     * @return <tt>true</tt> to include the class in a tree; <tt>false</tt> to ignore the class.
     */
    public boolean accept(Class cls);
}
