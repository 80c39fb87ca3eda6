package org.dorreto.isys.util;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;

import org.dorreto.isys.system.IsysAttribute;

/**
 * Renders the value of an attribute as text.
 */
public class IsysAttributeText {

    /**
     * The values of the attribute's getters that the given attribute interface declares or
     * inherits, in the order of their names, joined by ";".
     */
    public static String makeAttrValueString(IsysAttribute attr, Class attrInterface) {
	Method[] getters = attrInterface.getMethods();
	// getMethods returns methods in no fixed order, so sorting by name keeps the joined string the
	// same from run to run.
	Arrays.sort(getters, new Comparator() {
		public int compare(Object a, Object b) {
		    return ((Method) a).getName().compareTo(((Method) b).getName());
		}
	    });
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < getters.length; i++) {
	    // Only methods without parameters are called.
	    if (getters[i].getParameterTypes().length != 0)
		continue;
	    try {
		if (sb.length() > 0)
		    sb.append(';');
		sb.append(getters[i].invoke(attr, new Object[0]));
	    } catch (Exception e) {
		// Any failure of a getter, including an exception the getter throws itself, ends up as
		// this exception.
		throw new IllegalArgumentException(attr + " has no value as " + attrInterface.getName());
	    }
	}
	return sb.toString();
    }
}
