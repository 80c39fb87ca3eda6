package org.dorreto.util;

import java.util.Iterator;
import java.util.List;

public class TextManipulation {

    /**
     * Appends the text string to the given StringBuffer, appending
     * ", " separator first if the given StringBuffer is not empty.
     *
     * @param sb StringBuffer to append to
     * @param text String text to append
     * @return StringBuffer same string buffer as received as an argument
     * @see #appendWithComma(StringBuffer,String,String)
     */
    public static StringBuffer appendWithComma(StringBuffer sb, String text) {
        // The separator needs both a non-empty buffer and non-empty text. A null text skips the
        // separator, but StringBuffer.append still writes "null".
        if (sb.length() > 0 && text != null && 
            text.length() > 0) {
            sb.append(", ");
        }
        sb.append(text);
        return sb;
    }
    
    /**
     * Appends the text string to the given StringBuffer, appending
     * ", " separator first if the given StringBuffer is not empty.
     * The conditionalText determines whether or not the separator is
     * added.  If the conditionalText string is null or is empty, then
     * no separator is added before the textToAppend.
     *
     * @param sb StringBuffer to append to
     * @param conditionalText String to conditionally add the separator
     * @param textToAppend String text to append
     * @return StringBuffer same string buffer as received as an
     * argument
     * @see #appendWithComma(StringBuffer,String)
     */
    public static StringBuffer appendWithComma(StringBuffer sb,
                                               String conditionalText,
                                               String textToAppend) {
        // conditionalText only decides the separator. textToAppend is always appended, e.g. ("a",
        // "", "b") gives "ab".
        if (sb.length() > 0 && conditionalText != null && 
            conditionalText.length() > 0) {
            sb.append(", ");
        }
        sb.append(textToAppend);
        return sb;
    }
    
    /**
     * Concatenates two strings with delimiter string, properly
     * handling situations where either string is null, empty, or has
     * the same delimiter at the beginning or ending (or both) of the
     * string.  eg. concatWithDelim("foo/",null,"/") would
     * return "foo/".
     * 
     * @param s1 first string.
     * @param s2 second string.
     * @param delim the delimiter to use when concatenating.
     * @return s1 and s2 concatenated based on rules.
     */
    public static String concatWithDelim(String s1, String s2, String delim) {
        // If both strings are null, the result is null.
        if (s1 == null) return s2;
        if (s2 == null) return s1;
        
        // Examples with "/": ("a/", "/b") gives "a/b" by dropping one delimiter, and ("a", "b")
        // gives "a/b" by inserting one.
        if (s1.endsWith(delim)) {
            if (s2.startsWith(delim)) return s1+s2.substring(delim.length());
        } else if (!s2.startsWith(delim)) {
            // An empty side returns the other unchanged, so no lone delimiter is added.
            if (s1.length() == 0) return s2;
            if (s2.length() == 0) return s1;
       
            return new StringBuffer(s1).append(delim).append(s2).toString();
        }
        
        // Reached when exactly one side has the delimiter at the join, e.g. ("a/", "b") or ("a",
        // "/b"), both giving "a/b". Also reached for ("a/", "").
        return s1+s2; // need to ensure they have only one delimiter between  
    }
    
    /**
     * Turns the items and gives you the items, delimited by ", "
     * Handy for outputing a parameter of arrays.
     *
     * @param l a List to be turned into a comma delimited String.
     */
    public static String toCommaDelimitedString(List l) {
        // An empty list gives "". A null element throws NullPointerException at toString.
        StringBuffer sb = new StringBuffer();
        boolean first = true;
        for (Iterator it = l.iterator(); it.hasNext();) {
            if (!first) {
                sb.append(", ");
            } else {
                first = false;
            }
            sb.append(it.next().toString());
        }
        return sb.toString();
    }
    
}
