package org.dorreto.isys.ncgr.entrez;

/**
 * A record or feature that the parser can't read.
 */
public class ParseException extends Exception {
    /**
     * A checked exception, so callers have to catch or declare it. doParse catches it once per
     * record.
     */
    public ParseException(String message) {
        super(message);
    }
}
