package org.dorreto.isys.objectmodel;

/**
 * An NCBI GI number.
 */
public interface GiNumber extends Identifier {
    /**
     * Returned as a String rather than a number, alongside getIdentifier.
     */
    String getGiNumber();
}
