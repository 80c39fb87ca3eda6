/*
 * Marks a multi-part position as lying on the complement strand; it adds no behaviour to
 * ComplexLOPImpl, so the marker interface alone carries the strand.
 */
package org.dorreto.isys.ncgr.entrez;

import org.dorreto.isys.objectmodel.ComplementStrandPosition;
import org.dorreto.isys.objectmodel.LinearObject;
import org.dorreto.isys.objectmodel.LinearObjectPosition;

public class ComplementComplexLOPImpl extends ComplexLOPImpl
    implements ComplementStrandPosition {

    ComplementComplexLOPImpl(LinearObject lo, LinearObjectPosition components[]) {
        super(lo, components);
    }
}
