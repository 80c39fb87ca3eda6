/*
 * Exposes a single numeric expression measurement as a double attribute.
 */
package org.dorreto.isys.objectmodel;

import org.dorreto.isys.system.IsysAttribute;

/**
 * An expression value.
 */
public interface ExpressionValue extends IsysAttribute {
    double getExpressionValue();
}
