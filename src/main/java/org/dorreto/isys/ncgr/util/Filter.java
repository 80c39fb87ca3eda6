package org.dorreto.isys.ncgr.util;

/**
 * AbstractFilteredList registers itself with implementations that are Observable, so their
 * notifications reapply all filters.
 */
public interface Filter {

    /**
     * Sets enabled/disabled for this Filter.
     */
    public void setEnabled(boolean enabled);

    /**
     * Callback used by a FilteredList to determine if an object should be filtered-out or not.
     * @return true if it will.
     */
    public boolean filterRemoves(Object item);

}
