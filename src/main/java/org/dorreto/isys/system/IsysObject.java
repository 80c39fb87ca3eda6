package org.dorreto.isys.system;

import java.util.Collection;

/**
 * A bag of IsysAttributes, looked up by attribute interface.
 */
public interface IsysObject {

    /**
     * Returns the attributes that are instances of the given attribute interface; empty if
     * there are none.
     */
    Collection getAttribute(Class attrType);

    /**
     * Returns all the attributes of this object.
     */
    Collection getAttributes();

    /**
     * True if this object and the other share the value of a key attribute.
     */
    boolean isEquivalent(IsysObject other);
}
