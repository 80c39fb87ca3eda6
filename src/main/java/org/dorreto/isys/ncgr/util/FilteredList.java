package org.dorreto.isys.ncgr.util;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Operations for FilteredLists
 */
public interface FilteredList extends List, Observer {
    /**
     * Two distinct mode codes; compare against these names rather than the raw numbers.
     */
    public final static int INCREMENTAL = 98;
    public final static int ABSOLUTE = 99;
    
    /**
     * Set the list that FilteredList should filter.
     */
    public void setUnfilteredList(List un);
    
    /**
     * Set the list of Filters to apply
     */
    public void setFilters(Filter[] f);
    
    /**
     * Add a filter to the list
     */
    public void addFilter(Filter f);
    
    public void applyFilters();
    
    /**
     * Filter the list
     */
    public void applyIncremental(Filter f);

    /**
     * Returns intial, final set sizes and filter that was applied
     */
    public FilterResultDescription getLastFilterResult();

    /**
     * Redeclared from Observer, so every FilteredList must also handle Observable notifications.
     */
    public void update(Observable o, Object arg);
}
