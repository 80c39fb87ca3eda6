package org.dorreto.isys.ncgr.util;

import java.util.List;
import java.util.Vector;

/**
 * FilteredVector extends AbstractFilteredList to implement a Vector
 * containing a list of Filter objects, and a raw list that is
 * filtered to populate the FilteredVector
 *
 */
public class FilteredVector extends AbstractFilteredList {

 
    public FilteredVector() {}
    public FilteredVector(List list) {
	super(list);
    }
    public FilteredVector(Filter[] filters, List list) {
	super(filters, list);
    }
    
    /**
     * Used by AbstractFilteredList to create new filtered vectors
     */
    protected List createList(int size) {
	// The size is only the initial capacity, and the new Vector starts empty.
	return new Vector(size);

    }
}
