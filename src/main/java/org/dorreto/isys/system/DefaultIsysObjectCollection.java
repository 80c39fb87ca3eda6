/*
 * Holds IsysObjects in a list, skipping nulls, and answers attribute and equivalence queries by
 * asking each object in turn.
 */
package org.dorreto.isys.system;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The default, list-backed IsysObjectCollection. Null elements are left out.
 */
public class DefaultIsysObjectCollection implements IsysObjectCollection {
    private final Collection objects = new ArrayList();

    /**
     * The given collection must not be null, and its non-null elements must be IsysObjects, since
     * every query casts them.
     */
    public DefaultIsysObjectCollection(Collection objects) {
	for (Iterator it = objects.iterator(); it.hasNext();) {
	    Object o = it.next();
	    if (o != null)
		this.objects.add(o);
	}
    }

    public Collection getAttributeInstances(Class attrType) {
	Collection res = new ArrayList();
	for (Iterator it = objects.iterator(); it.hasNext();)
	    res.addAll(((IsysObject) it.next()).getAttribute(attrType));
	return res;
    }

    public Collection getObjectsWithAttributes(Class[] attrTypes) {
	Collection res = new ArrayList();
	for (Iterator it = objects.iterator(); it.hasNext();) {
	    IsysObject o = (IsysObject) it.next();
	    boolean hasAll = true;
	    // The loop stops at the first missing type; an empty attrTypes array keeps hasAll true, so
	    // every object matches.
	    for (int i = 0; hasAll && i < attrTypes.length; i++)
		hasAll = o.getAttribute(attrTypes[i]).size() > 0;
	    if (hasAll)
		res.add(o);
	}
	return res;
    }

    public boolean containsEquivalentObject(IsysObject o) {
	for (Iterator it = objects.iterator(); it.hasNext();) {
	    // The stored object's isEquivalent is called, so its own key classes decide the match.
	    if (((IsysObject) it.next()).isEquivalent(o))
		return true;
	}
	return false;
    }

    public Collection getObjects() {
	// A copy, so callers cannot change this collection.
	return new ArrayList(objects);
    }
}
