/*
 * Holds a position made of several component positions on one linear object, such as the pieces of
 * a joined feature location.
 */
package org.dorreto.isys.ncgr.entrez;

import org.dorreto.isys.objectmodel.ComplexLinearObjectPosition;
import org.dorreto.isys.objectmodel.LinearObject;
import org.dorreto.isys.objectmodel.LinearObjectPosition;

class ComplexLOPImpl implements ComplexLinearObjectPosition,
                                LOPWithSettableLinearObject
{
    LinearObject linearObj;
    LinearObjectPosition components[];

    ComplexLOPImpl(LinearObject lo, LinearObjectPosition c[]) {
        linearObj = lo;
        components = c;
    }

    /**
     * Rebinding cascades to every component that also supports rebinding; other components keep
     * the object they were built with.
     */
    public void setLinearObject(LinearObject lo) {
        linearObj = lo;
        for (int i = 0;i<components.length;i++)
            if (components[i] instanceof LOPWithSettableLinearObject)
                ((LOPWithSettableLinearObject)components[i]).setLinearObject(lo);
    }
    
    public LinearObject getLinearObject() {
        return linearObj;
    }

    public LinearObjectPosition[] getComponentPositions() {
        // The internal array itself is returned, so changes a caller makes to it show in this
        // position.
        return components;
    }

    public String toString() {
        // Components are listed in order, each followed by a comma: two components a and b give
        // "a,b,".
        StringBuffer retval = new StringBuffer();
        for (int i = 0;i<components.length;i++) {
            retval.append(components[i].toString());
            retval.append(",");
        }
        return retval.toString();
    }
}
