package org.dorreto.isys.system;

import java.util.Collection;

/**
 * A collection of IsysObjects.
 */
public interface IsysObjectCollection {

    /**
     * All the attributes of the given interface, across the objects.
     */
    Collection getAttributeInstances(Class attrType);

    /**
     * The objects that carry an attribute of every one of the given interfaces.
     */
    Collection getObjectsWithAttributes(Class[] attrTypes);

    /**
     * True if an object of this collection is equivalent to the given one.
     */
    boolean containsEquivalentObject(IsysObject o);

    /**
     * The objects of this collection.
     */
    Collection getObjects();
}
