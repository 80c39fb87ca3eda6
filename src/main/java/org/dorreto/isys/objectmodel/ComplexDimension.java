package org.dorreto.isys.objectmodel;

import org.dorreto.isys.system.IsysAttribute;

/**
 * One axis of a multi-dimensional coordinate system.
 */
public interface ComplexDimension extends IsysAttribute {
}
