package org.dorreto.isys.system;

import java.util.Collection;

/**
 * An IsysObject whose attributes can be added after it is made.
 */
public class MutableIsysObject extends DefaultIsysObject {

    public MutableIsysObject() {
	this(null);
    }

    public MutableIsysObject(Collection attrs) {
	super(attrs, null);
    }

    public void addAttribute(IsysAttribute attribute) {
	addAttributeInternal(attribute);
    }
}
