package org.dorreto.isys.system;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.dorreto.isys.util.IsysAttributeText;

/**
 * An IsysObject made from a collection of attributes and the key attribute classes that
 * match it to other objects: two objects are equivalent when they hold an attribute of a key
 * class with the same value.
 */
public class DefaultIsysObject implements IsysObject {
    private final Collection attributes = new ArrayList();
    private final Class[] keyAttrs;

    public DefaultIsysObject(Collection attrs, Class[] keyAttrs) {
	// The elements are copied in, so later changes to the given collection do not show here.
	if (attrs != null)
	    attributes.addAll(attrs);
	// With no key classes, isEquivalent finds no shared key value, so the object is equivalent
	// only to itself.
	this.keyAttrs = (keyAttrs == null) ? new Class[0] : keyAttrs;
    }

    public Collection getAttribute(Class attrType) {
	Collection res = new ArrayList();
	for (Iterator it = attributes.iterator(); it.hasNext();) {
	    Object attr = it.next();
	    if (attrType.isInstance(attr))
		res.add(attr);
	}
	return res;
    }

    public Collection getAttributes() {
	// Returns a copy, so callers cannot change this object's attributes through it.
	return new ArrayList(attributes);
    }

    public boolean isEquivalent(IsysObject other) {
	if (other == this)
	    return true;
	// Only this object's key classes are tried, so a.isEquivalent(b) can differ from
	// b.isEquivalent(a).
	for (int i = 0; i < keyAttrs.length; i++) {
	    Collection mine = getAttribute(keyAttrs[i]);
	    Collection theirs = other.getAttribute(keyAttrs[i]);
	    for (Iterator it = mine.iterator(); it.hasNext();) {
		// Values are compared as text, so any two attributes with equal text for the key class
		// match.
		String value = IsysAttributeText.makeAttrValueString((IsysAttribute) it.next(), keyAttrs[i]);
		for (Iterator ot = theirs.iterator(); ot.hasNext();) {
		    if (value.equals(IsysAttributeText.makeAttrValueString((IsysAttribute) ot.next(), keyAttrs[i])))
			return true;
		}
	    }
	}
	return false;
    }

    protected void addAttributeInternal(IsysAttribute attribute) {
	attributes.add(attribute);
    }
}
