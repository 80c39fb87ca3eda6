package org.dorreto.isys.ncgr.util;

import java.util.BitSet;

/**
 * Class that represents a nucleotide sequence in a compact way.
 * It uses a BitSet to represent the nucleotides using 2 bits each.
 * It also checks for invalid base pairs.
 */
public class CompactSequence {
    private BitSet bitSet;
    private int size;
    /**
     * The array index is the 2-bit code: t=0, a=1, c=2, g=3.
     */
    private char bases[] = {'t', 'a', 'c', 'g'};

    /**
     * Create an empty sequence with a given number of base pairs.
     */
    public CompactSequence(int size) {
	setSize(size);
    }

    /* Sets the number of base pairs and allocates the bitset. */
    private void setSize(int size) {
	// Two bits per base; size only sets the initial BitSet capacity.
	bitSet = new BitSet(size * 2);
	this.size = size;
    }

    /**
     * Get the number of base pairs in this sequence.
     */
    public int getSize() {
	return size;
    }

    /** Create a sequence from a string.
     * @param str a string of base pairs, letters will be forced to lower case.
	*/
    public CompactSequence(String str) {
	int sz = str.length();

	setSize(sz);

	for (int i = 0; i < sz; i++) {
	    setBP(i, str.charAt(i));
	}
    }

    /**
     * Set the nucleotide at the given index.
     * Case insensitive.
     * If an invalid base pair is given, the BadBasePair exception will be thrown.
     */
    public void setBP(int bp, char ch) {
	int i;

	ch = Character.toLowerCase(ch);

	for (i = 0; i < 4; i++) {
	    if (bases[i] == ch)
		break;
	}
	// i reaches 4 only when ch matched none of the four bases.
	if (i == 4) {
	    throw new BadBasePair(ch);
	}
	
	// first bit
	bp *= 2;
	set(bp, i >> 1);
	// second bit
	bp++;
	set(bp, i & 1);
    }

    /**
     * No check against size; a position never set reads as 't'.
     */
    public char getBP(int bp) {
	return bases[get(bp)];
    }

    private void set(int base, int val) {
	if (val == 0)
	    bitSet.clear(base);
	else 
	    bitSet.set(base);
    }

    /**
     * Takes a base index and doubles it, while set takes a bit index.
     */
    private int get(int base) {
	base *= 2;
	int res = 0;
	if (bitSet.get(base))
	    res += 2;
	base++;
	if (bitSet.get(base))
	    res++;
	return res;
    }
}
