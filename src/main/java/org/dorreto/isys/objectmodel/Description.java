/*
 * Exposes a free-text description as an attribute of framework objects.
 */
package org.dorreto.isys.objectmodel;

import org.dorreto.isys.system.IsysAttribute;

/**
 * A description.
 */
public interface Description extends IsysAttribute {
    String getDescription();
}
