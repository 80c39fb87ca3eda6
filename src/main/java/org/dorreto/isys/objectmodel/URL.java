package org.dorreto.isys.objectmodel;

/**
 * A URL that is also an identifier.
 */
public interface URL extends Identifier {
    /**
     * The URL as a String, alongside getIdentifier from Identifier.
     */
    String getURL();
}
