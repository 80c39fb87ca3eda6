package org.dorreto.isys.objectmodel;

/**
 * Marks a position that lies on the complement (minus) strand.
 */
public interface ComplementStrandPosition extends LinearObjectPosition {
}
