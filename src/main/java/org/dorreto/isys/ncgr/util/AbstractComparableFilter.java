package org.dorreto.isys.ncgr.util;

import java.util.Observable;
import java.util.Observer;

/**
 * A report viewer Filter subclass that can be used to filter out all Objects
 * that are below or above (depending on configuration) a Comparable threshold value.  This
 * value is specified by a call to setThreshold().
 *
 * If this filter is enabled, instances of subclasses will filter out all those records where:
 *
 * 1) type == REMOVEMIN and getAttribute(record).compareTo(threshold) < 0 (i.e. remove those below threshold),
 * or
 * 2) type == REMOVEMAX && getAttribute(record).compareTo(threshold) > 0 (i.e. remove those above threshold)
 *
 * The equality case means that if threshold is set to value v, then any items with value v will be retained by filter.
 *
 *
 */
public abstract class AbstractComparableFilter extends Observable implements Filter
{

    public final static int REMOVEMIN = 1;
    public final static int REMOVEMAX = -1;

    /**
     * Items are compared as getAttribute(item).compareTo(threshold), never the reverse.
     */
    private Comparable threshold;
    private int type;
    private boolean enabled = false;

    /**
     * Creates a filter with the threshold value and type specified by the parameters.
     */
    public AbstractComparableFilter(Comparable threshold, int type, boolean enabled) {
        this.threshold = threshold;
        this.type = type;
        this.enabled = enabled;
    }

    /**
     * Creates a filter with the threshold value and type specified by the parameters.
     * The observer o will be registered as an observer of this filter upon creation.
     */
    public AbstractComparableFilter(Comparable threshold, Observer o, int type, boolean enabled) {
        this.threshold = threshold;
        this.type = type;
        this.enabled = enabled;
        // The observer is added after the fields are set.
        addObserver(o);
    }

    /**
     * Callback used by a FilteredList to determine if an object should be filtered-out or not.
     * Subclasses must implement getAttribute(Object).
     *
     * @return true if object will be removed by this filter, false otherwise.
     */
    public boolean filterRemoves(Object o) {

        Comparable x = null;

        if (!enabled)
            return false;

        // A null attribute fails instanceof, so that item is kept. A value equal to the threshold
        // is kept under both types.
        if ( ((x = getAttribute(o)) instanceof Comparable) &&
             (( type == REMOVEMIN && x.compareTo(threshold) < 0) ||
              ( type == REMOVEMAX && x.compareTo(threshold) > 0) ))
        {
            return true;
        }
        else
            return false;
    }

    /**
     * Sets the threshold to be used by the filter.
     * If the threshold is changed, the observers for this filter
     * will be notified.
     */
    public void setThreshold(Comparable newThreshold) {

        Comparable oldThreshold = threshold;

        // An equal threshold returns without notifying; a null newThreshold throws here.
        if (newThreshold.compareTo(oldThreshold) == 0)
            return;
        else
            threshold = newThreshold;

        Object arg = null;

        // Example: with REMOVEMIN, raising the threshold from 5 to 10 sends INCREMENTAL and
        // lowering it to 2 sends ABSOLUTE.
        if ((type == REMOVEMIN && newThreshold.compareTo(oldThreshold) > 0) ||
            (type == REMOVEMAX && newThreshold.compareTo(oldThreshold) < 0))
            arg = new Integer(FilteredList.INCREMENTAL);
        else
            arg = new Integer(FilteredList.ABSOLUTE);

        setChanged(); // because filter changed
        notifyObservers(arg);
    }

    /**
     * This method is called with an item to be filtered.  Subclasses should return the
     * "measurable attribute" of the item that this filter will use to make its decision.
     * The return value of this method is passed directly to compareTo(Object) on the
     * threshold value.
     */
    protected abstract Comparable getAttribute(Object item);

    /**
     * Notifies only on an actual change, so repeated calls with the same value send nothing.
     */
    public void setEnabled(boolean b) {
        if (enabled != b) {
            enabled = b;
            setChanged();
            notifyObservers(new Integer(FilteredList.ABSOLUTE));
        }
    }

}
