package org.dorreto.isys.objectmodel;

/**
 * A location made of several spans, such as a GenBank join(...).
 */
public interface ComplexLinearObjectPosition extends LinearObjectPosition {
    /**
     * The spans making up this position, in their stated order.
     */
    LinearObjectPosition[] getComponentPositions();
}
