/*
 * The identifier attributes build on this; getIdentifier returns the string form.
 */
package org.dorreto.isys.objectmodel;

import org.dorreto.isys.system.IsysAttribute;

/**
 * A string identifier.
 */
public interface Identifier extends IsysAttribute {
    String getIdentifier();
}
