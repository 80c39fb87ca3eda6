/*
 * A concrete filtered list whose filtered and unfiltered lists are `ArrayList`s, created through
 * the `createList` hook that `AbstractFilteredList` calls.
 */
package org.dorreto.isys.ncgr.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A concrete FilteredList backed by an ArrayList.
 *
 *
 */

public class FilteredArrayList extends AbstractFilteredList  {

    public FilteredArrayList() {
        super();
    }

    public FilteredArrayList(List l) {
        super(l);
    }

    public FilteredArrayList(Filter[] f, List l) {
        super(f, l);
    }

    /**
     * `size` sets only the initial capacity; the new list starts empty.
     */
    protected List createList(int size) {
        return new ArrayList(size);
    }
}
