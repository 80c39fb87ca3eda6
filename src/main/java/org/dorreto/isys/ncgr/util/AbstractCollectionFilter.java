package org.dorreto.isys.ncgr.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;

/**
 * A report viewer filter subclass that can be used to filter Objects based
 * on their membership in a specified Collection.
 *
 * If the filter type is EXCLUDEMATCHES, then those objects which are
 * contained in the collection will be filtered out.
 *
 * If the filter type is INCLUDEMATCHES, then those objects which are not
 * contained in the collection will be filtered out.
 *
 *
 */
public abstract class AbstractCollectionFilter extends Observable implements Filter
{

    /**
     * filterRemoves checks only these two values; any other type removes nothing.
     */
    public final static int INCLUDEMATCHES = 1;
    public final static int EXCLUDEMATCHES = -1;

    private int type;
    /**
     * A new filter keeps every item until it is enabled.
     */
    private boolean enabled = false;

    private Collection collection = null;


    public AbstractCollectionFilter(int type, boolean enabled) {
        // Starts with an empty ArrayList so the add and remove methods always have a collection to
        // change.
        init(new ArrayList(), type, enabled);
    }

    public AbstractCollectionFilter(Collection col, int type, boolean enabled) {
        init(col, type, enabled);
    }

    private void init(Collection col, int type, boolean enabled) {
            // This notification reaches no one, because no observer can be registered before
            // construction ends.
            setCollection(col);
            this.type = type;
            this.enabled = enabled;
    }

    public void setCollection(Collection col) {
        collection = col;
        setChanged();
        notifyObservers(new Integer(FilteredList.ABSOLUTE));
    }

    /**
     * The argument depends on type: adds send ABSOLUTE under INCLUDEMATCHES and INCREMENTAL
     * otherwise; removals send the reverse.
     */
    public void addToCollection(Object o) {
        collection.add(o);
        setChanged();
        Object arg = null;
        if (type == INCLUDEMATCHES)
            arg = new Integer(FilteredList.ABSOLUTE);
        else
            arg = new Integer(FilteredList.INCREMENTAL);

        notifyObservers(arg);
    }

    public void addAllToCollection(Collection col) {
        collection.addAll(col);
        setChanged();

        Object arg = null;
        if (type == INCLUDEMATCHES)
            arg = new Integer(FilteredList.ABSOLUTE);
        else
            arg = new Integer(FilteredList.INCREMENTAL);

        notifyObservers(arg);
    }

    /**
     * Collection.remove drops only the first equal element.
     */
    public void removeFromCollection(Object o) {
        collection.remove(o);
        setChanged();

        Object arg = null;
        if (type == INCLUDEMATCHES)
            arg = new Integer(FilteredList.INCREMENTAL);
        else
            arg = new Integer(FilteredList.ABSOLUTE);

        notifyObservers(arg);
    }

    public void removeAllFromCollection(Collection col) {
        collection.removeAll(col);
        setChanged();

        Object arg = null;
        if (type == INCLUDEMATCHES)
            arg = new Integer(FilteredList.INCREMENTAL);
        else
            arg = new Integer(FilteredList.ABSOLUTE);

        notifyObservers(arg);
    }

    public void setType(int type) {
        this.type = type;
        setChanged();
        notifyObservers(new Integer(FilteredList.ABSOLUTE));
    }

    public Collection getCollection() {
        return collection;
    }

    /**
     * Membership uses matches(), not equals, and the scan stops at the first match. A null
     * collection counts as no match, so INCLUDEMATCHES then removes every item.
     */
    public boolean filterRemoves(Object o) {

        if (!enabled)
            return false;

        boolean match = false;
        if (collection != null) {
            for (Iterator i = collection.iterator(); i.hasNext() && !match; ) {
                if (matches(i.next(), o)) {
                    match = true;
                }
            }
        }
        if (type == INCLUDEMATCHES && !match)
            return true;
        else if (type == EXCLUDEMATCHES && match)
            return true;
        else
            return false;
    }

    public void setEnabled(boolean b) {
        if (enabled != b) {
            enabled = b;
            setChanged();
            notifyObservers(new Integer(FilteredList.ABSOLUTE));
        }
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Subclasses must implement this method.  Return true if the your own membership criteria
     * are met, false otherwise.
     */
    public abstract boolean matches (Object item, Object other);

}
