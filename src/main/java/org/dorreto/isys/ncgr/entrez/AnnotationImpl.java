/*
 * Wraps one located feature with its attribute collection and key classes. Position, located
 * object, string form and hash code are all answered by the wrapped object.
 */
package org.dorreto.isys.ncgr.entrez;

import java.util.Collection;

import org.dorreto.isys.objectmodel.LinearObjectPosition;
import org.dorreto.isys.objectmodel.LinearlyLocatedObject;
import org.dorreto.isys.service.Annotation;
import org.dorreto.isys.system.DefaultIsysObject;

public class AnnotationImpl extends DefaultIsysObject implements Annotation {
    LinearlyLocatedObject llo;

    public AnnotationImpl(LinearlyLocatedObject llo, Collection lloAttrs,
                          Class[] lloKeyAttrs) {
        super(lloAttrs, lloKeyAttrs);
        this.llo = llo;
    }

    public Object getLocatedObject() {
        return llo.getLocatedObject();
    }

    public LinearObjectPosition getPositionOnLinearObject() {
        return llo.getPositionOnLinearObject();
    }

    public String toString() {
        return llo.toString();
    }

    public boolean equals(Object o) {
        // Equality holds only for this instance or the exact wrapped object, by reference, which
        // matches hashCode coming from the wrapped object.
        if (o != this && o != llo)
            return false;
        return true;
    }

    public int hashCode() {
        return llo.hashCode();
    }
}
