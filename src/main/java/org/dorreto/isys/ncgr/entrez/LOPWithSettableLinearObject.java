package org.dorreto.isys.ncgr.entrez;

import org.dorreto.isys.objectmodel.LinearObject;
import org.dorreto.isys.objectmodel.LinearObjectPosition;

/**
 * A position whose linear object can be replaced after parsing.
 */
public interface LOPWithSettableLinearObject extends LinearObjectPosition {
    /**
     * Lets a position built against one linear object be pointed at another one.
     */
    void setLinearObject(LinearObject lo);
}
