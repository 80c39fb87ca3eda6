/*
 * Tests the merge sort in Sorter with an ascending Integer comparison: main builds arrays holding
 * 0 to len-1 for every length from 5 to 9999, shuffles and sorts each 1000 times, and reports when
 * any slot does not hold its own index.
 */
package org.dorreto.isys.ncgr.util;

import java.util.Random;

public class IntSort extends Sorter {
    
    public int compare(Object o1, Object o2) {
	// Positive when o1 is smaller, so Sorter, which places compare>0 elements first, sorts
	// ascending; compare(2,5) is 3, putting 2 before 5.
	return ((Integer)o2).intValue() - ((Integer)o1).intValue();
    }
    
    static Random random = new Random();
    public static int rand(int x) { int rn = random.nextInt() & Integer.MAX_VALUE; return rn%x; }
    
    static void swap(Object[] arr, int from, int to) {
	Object tmp = arr[from];
	arr[from] = arr[to];
	arr[to] = tmp;
    }
    
    static void shuffle(Object[] arr) {
	for (int i = 0; i < arr.length; i++) {
	    swap(arr, i, rand(arr.length));
	}
    }
    
    static boolean sorted(Object[] ia) {
	for (int i = 0; i < ia.length; i++) {
	    if (((Integer)ia[i]).intValue() != i)
		return false;
	}
	return true;
    }
    
    static void testSort(Sorter s, int len) {
	Integer[] ia = new Integer[len];
	for (int i = 0;i < len; i++) 
	    ia[i] = new Integer(i);
	
	shuffle(ia);
	s.sort(ia);
	if (!sorted(ia))
	    System.out.println("ERROR! NOT SORTED!");
    }
    
    public static void main(String[] args) {
	Sorter s = new IntSort();
	for (int x = 5; x < 10000; x++) {
	    System.out.println("Length: " + x);
	    for (int i = 0; i < 1000; i++)
		testSort(s, x);
	}
    }
    
}
