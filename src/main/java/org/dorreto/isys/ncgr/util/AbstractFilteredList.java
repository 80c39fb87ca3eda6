package org.dorreto.isys.ncgr.util;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/*
 * A List implementation that sublasses and/or clients can use to create a List that is
 * kept synchronized with a set of Filter objects so that items not passing filters
 * are removed from the List wrapped by the AbstractFilteredList.
 *
 * The backstore for the AbstractFilteredList is another List. Any query or modification performed
 * on the AbstractFilteredList will mapped to that List, perhaps with some decoration.
 *
 * Filters can be replaced with setFilters() or added with addFilter().  Filters which are
 * Observable get this list added as an observer, and any change they report causes the
 * filters to be reapplied to the unfiltered list.
 *
 * The filters are applied in the order they were added; an item is removed as soon as
 * one filter removes it.
 *
 */


public abstract class AbstractFilteredList extends AbstractList implements FilteredList {

    /**
     * unfilteredList holds every item and filteredList those no filter removes; filteredOut is
     * indexed by position in unfilteredList.
     */
    protected List unfilteredList = null;
    protected List filteredList = null;
    protected ArrayList filters = null;
    protected FilterResultDescription filterResultDescription = null;

    protected boolean[] filteredOut = null;


    public AbstractFilteredList() {
        setUnfilteredList(null);
        filters = new ArrayList();
        filterResultDescription = new FilterResultDescription();
    }

    public AbstractFilteredList(List l) {
        super();
        filterResultDescription = new FilterResultDescription();
        setUnfilteredList(l);
        filters = new ArrayList();
    }

    public AbstractFilteredList(Filter[] f, List l) {
        super();
        filterResultDescription = new FilterResultDescription();
        setUnfilteredList(l);
        setFilters(f);
    }

    /*
     * Overrides of AbstractList
     */

    public Object get(int idx) {
        // Indexes refer to the filtered view, not the backing list.
        return filteredList.get(idx);
    }

    public int size() {
        return filteredList.size();
    }

    public Object set(int idx, Object o) {
        Object prev =  filteredList.get(idx);
        // Found through indexOf, so with duplicates the first equal item in unfilteredList is
        // replaced. The new item is not checked against the filters.
        unfilteredList.set(unfilteredList.indexOf(prev), o);
        filteredList.set(idx, o);
        return prev;
    }

    public void add(int idx, Object o) {
        // Adding at the end of the view appends to the backing list; otherwise the item goes just
        // before the one now at idx.
        int at = (idx == size()) ? unfilteredList.size() : unfilteredList.indexOf(filteredList.get(idx));
        unfilteredList.add(at, o);
        // filteredOut gets a place for the item at the same position
        boolean[] flags = new boolean[filteredOut.length + 1];
        System.arraycopy(filteredOut, 0, flags, 0, at);
        System.arraycopy(filteredOut, at, flags, at + 1, filteredOut.length - at);
        filteredOut = flags;

        // An item a filter removes stays only in unfilteredList and is recorded as removed.
        if (!(filtersRemove(o))) {
            filteredList.add(idx, o);
        }else {
            filterResultDescription.removeItem(o);
            filteredOut[at] = true;
        }

    }

    /**
     * An out-of-range index returns null instead of throwing; the backing list loses its first
     * equal element.
     */
    public Object remove(int idx) {
        if (idx >= 0 && idx < size()) {
            Object o = filteredList.remove(idx);
            int at = unfilteredList.indexOf(o);
            unfilteredList.remove(at);
            // and filteredOut loses its place
            boolean[] flags = new boolean[filteredOut.length - 1];
            System.arraycopy(filteredOut, 0, flags, 0, at);
            System.arraycopy(filteredOut, at + 1, flags, at, flags.length - at);
            filteredOut = flags;
            return o;
        }
        return null;
    }


    /*
     *  Implementation of the FilteredList interface
     */

    public void setUnfilteredList(List l) {
        // Both lists are copies made by createList, so later changes to l do not show here.
        // Filters are not applied; every item starts as not filtered out.
        if (l == null) {
            filteredList = createList();
        } else {
            filteredList = createList(l);
        }
        unfilteredList = createList(filteredList);
        filteredOut = new boolean[unfilteredList.size()];
        for (int i = 0; i < filteredOut.length; i++) {
            filteredOut[i] = false;
        }
    }

    /**
     * A null array leaves no filters and skips reapplying; otherwise filters are applied once at
     * the end.
     */
    public void setFilters(Filter[] f) {
        filters = new ArrayList();
        if (f == null) {
            return;
        }
        for (int i = 0; i < f.length; i++) {
            filters.add(f[i]);
            if (f[i] instanceof Observable) {
                ((Observable)f[i]).addObserver(this);
            }
        }
        applyFilters();
    }

    /**
     * Does not reapply; the new filter takes effect on the next applyFilters or observer update.
     */
    public void addFilter(Filter f) {
        filters.add(f);
        if (f instanceof Observable) {
            ((Observable)f).addObserver(this);
        }
    }

    /* applies filters to unfilteredList */
    public void applyFilters() {
        // The list is rebuilt from scratch, but the result lists only items whose state flipped
        // since the last run. Example: an item hidden last time that now passes goes to added.
        filterResultDescription.reset();
        filteredList = createList();
        for (int i = 0; i < unfilteredList.size(); i++) {
            Object o = unfilteredList.get(i);
            if (!filtersRemove(unfilteredList.get(i))) {
                filteredList.add(o);

                if (filteredOut[i]) {
                    filterResultDescription.addItem(o);
                    filteredOut[i] = false;
                }
            } else {
                if (!filteredOut[i]) {
                    filterResultDescription.removeItem(o);
                    filteredOut[i] = true;
                }
            }
        }
    }


    /* applies the Filter to the filteredList */
    public void applyIncremental(Filter f) {

        // Can only narrow the view. The backward scan keeps removals from shifting items not yet
        // visited; filteredOut is not updated.
        filterResultDescription.reset();
        for (int i = filteredList.size() - 1; i >= 0; i--) {
            Object o = filteredList.get(i);
            if (f.filterRemoves(o)) {
                filteredList.remove(i);
                filterResultDescription.removeItem(o);
            }
        }
    }

    /**
     * The argument is ignored; any change from an observed filter reapplies all filters.
     */
    public void update(Observable o, Object arg) {
        applyFilters();
    }

    public FilterResultDescription getLastFilterResult() {
        return filterResultDescription;
    }

    /*
     * Protected methods
     */


    protected boolean filtersRemove(Object o) {
        // The first filter that removes the item wins; later filters are not called.
        for (int i = 0; i < filters.size(); i++) {
            if (((Filter)filters.get(i)).filterRemoves(o))
                return true;
        }
        return false;
    }

    protected abstract List createList(int size);

    protected List createList() {
        return createList(0);
    }

    /**
     * Copies in order; size is passed to createList(int) as a starting size.
     */
    protected List createList(List l) {
        List newList = createList(l.size());
        for(int i = 0; i < l.size(); i++)
            newList.add(l.get(i));

        return newList;
    }

}
