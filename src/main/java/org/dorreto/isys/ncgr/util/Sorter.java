package org.dorreto.isys.ncgr.util;

import java.util.Vector;

/**
 *
 * Recursive merge sort routine; subclasses supply the comparison.
 *
 */
public abstract class Sorter {
    
    /**
     * return 0 if equal, <0 if o1 < o2, and >0 if o1>o2.
     * Elements for which compare returns >0 are placed first.
     */
    public abstract int compare(Object o1, Object o2);
    
    
    
    /**
     * On ties the right half's element is taken first, so equal elements may change order.
     */
    public void sort(Object[] oa) {
	int len = oa.length;
	if (len <= 1) 
	    return; 
	// Two elements are swapped in place without allocating halves; equal ones stay put.
	if (len == 2) {
	    if (compare(oa[0],oa[1]) < 0) {
		Object t = oa[0];
		oa[0] = oa[1];
		oa[1] = t;
	    }
	    return;
	}

	// For example, len 5 gives left 2 and right 3. Both halves are nonempty for len >= 3, so the
	// merge reads valid indices.
	int len2 = len / 2; 
	int len3 = (len - len2);

	Object[] left = new Object[len2];
	System.arraycopy(oa,0,left,0,len2);
	Object[] right = new Object[len3];
	System.arraycopy(oa,len2,right,0,len3);
	sort(left);
	sort(right);
	int p = 0; int p1 = 0; int p2 = 0;
	// This exits only when one half is used up; the rest of the other half is copied in one block.
	while (true) {
	    if (compare(left[p1],right[p2]) > 0) {
		oa[p++] = left[p1++];
		if (p1 == len2) {
		    System.arraycopy(right,p2,oa,p,len3-p2);
		    return;
		}
	    } else {
		oa[p++] = right[p2++];
		if (p2 == len3) {
		    System.arraycopy(left,p1,oa,p,len2-p1);
		    return;
		}
	    }
	}
    }


    public void sort(Vector v) {
	Object[] oa = new Object[v.size()];
	// Sorts a copy, then writes back into the same Vector instance.
	v.copyInto(oa);
	sort(oa);
	for (int i = 0;i < oa.length; i++) 
	    v.setElementAt(oa[i], i);
    }

}
