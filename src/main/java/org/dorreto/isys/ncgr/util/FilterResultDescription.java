/*
 * Records which objects became visible or were filtered out during the most recent filtering pass.
 * `AbstractFilteredList` calls `reset`, then `addItem` or `removeItem` as items change state, and
 * clients read both lists afterward.
 */
package org.dorreto.isys.ncgr.util;

import java.util.ArrayList;
import java.util.List;

/**
 *  Lists the objects that were added and/or
 *  removed as a result of a filtration.
 *
 *  @see FilteredList
 */
public class FilterResultDescription {

    private List added;
    private List removed;

    public FilterResultDescription() {
        added = new ArrayList();
        removed = new ArrayList();
    }

    /**
     * The given lists are stored without copying; `reset` clears them, so they must be modifiable.
     */
    public FilterResultDescription(List itemsAdded, List itemsRemoved) {
        added = itemsAdded;
        removed = itemsRemoved;
    }

    public void reset() {
        added.clear();
        removed.clear();
    }

    public List getItemsAdded() {
        return added;
    }

    public List getItemsRemoved() {
        return removed;
    }

    public void setItemsAdded(List l) {
        added = l;
    }

    public void setItemsRemoved(List l) {
        removed = l;
    }

    public void addItem(Object o) {
        added.add(o);
    }

    /**
     * Appends to the removed list only; the object is not taken out of the added list.
     */
    public void removeItem(Object o) {
        removed.add(o);
    }

}
