/*
 * The name attributes build on this; each provides a string name.
 */
package org.dorreto.isys.objectmodel;

import org.dorreto.isys.system.IsysAttribute;

/**
 * A name.
 */
public interface Name extends IsysAttribute {
    String getName();
}
