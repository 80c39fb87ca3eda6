package org.dorreto.isys.objectmodel;

/**
 * A Swiss-Prot entry name.
 */
public interface SpName extends Identifier {
    /**
     * The entry name string; SpName is an Identifier, not a Name.
     */
    String getSpName();
}
