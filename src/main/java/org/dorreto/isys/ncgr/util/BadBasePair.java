/*
 * Unchecked exception whose `toString` names the rejected base character.
 */
package org.dorreto.isys.ncgr.util;

class BadBasePair extends RuntimeException {
    char pair;

    public BadBasePair(char c) {
	pair = c;
    }

    public String toString() {
	return "Not a valid base pair : " + pair;
    }
}
