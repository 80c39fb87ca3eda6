package org.dorreto.util;

import java.util.Vector;

/**
 * A simple-minded merge sort for objects. Uses two buffers to merge
 * the subsequences being sorted, one as big as the original list (in
 * profligate juvenile mode). You'll need to subclass it to
 * instantiate it, and supply a method for comparing pairs of objects.
 */

abstract public class Sorter {
    /**
     * Override this method to sort lists of your items by supplying a
     * comparison operator.
     * 
     * @param o1 first object to compare
     * @param o2 second object to compare
     * @return -1 if o1&lt;o2, 1 if o1&gt;o2, or 0 if o1=o2
     */
    public abstract int compare(Object o1, Object o2);

    /**
     * Sorts in place, largest first by compare. A pair is swapped when compare(a, b) < 0, and the
     * merge takes the left item only when it compares greater. On ties the right half's item comes
     * first.
     */
    public void sort(Object[] oa) {
	int len = oa.length;
	if (len <= 1) {
	    return;
	}
	if (len == 2){
	    if (compare(oa[0], oa[1]) < 0) {
		Object t = oa[0]; oa[0] = oa[1]; oa[1] = t;
	    }
	    return;
	}
	// For example, length 5 splits into halves of 2 and 3, each copied into a new array. Both
	// halves are non-empty because length is at least 3 here.
	int len2 = len / 2;
	int len3 = len - len2;
	Object[] o1 = new Object[len2];
	System.arraycopy(oa, 0, o1, 0, len2);
	Object[] o2 = new Object[len3];
	System.arraycopy(oa, len2, o2, 0, len3);
	sort(o1);
	sort(o2);
	int p = 0;
	int p1 = 0;
	int p2 = 0;
	// Ends as soon as either half is used up. The remainder of the other half is already in order
	// and is copied in one step.
	while (true) {
	    if (compare(o1[p1], o2[p2]) > 0) {
		oa[p++] = o1[p1++];
		if (p1 == len2) {
		    System.arraycopy(o2, p2, oa, p, len3-p2);
		    return;
		}
	    } else {
		oa[p++] = o2[p2++];
		if (p2 == len3) {
		    System.arraycopy(o1, p1, oa, p, len2-p1);
		    return;
		}
	    }
	}
    }

    public void sort(Vector v) {
	// Sorts a copy, then writes it back slot by slot, so the Vector's size is unchanged.
	Object[] oa = new Object[v.size()];
	v.copyInto(oa);
	sort(oa);
	for (int i = 0; i < oa.length; i++)
	    v.setElementAt(oa[i], i);
    }
}
