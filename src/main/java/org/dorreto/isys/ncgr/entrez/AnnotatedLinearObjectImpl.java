/*
 * Wraps a parsed linear object together with its attribute collection, key attribute classes and
 * annotations. Length, string form and hash code are delegated to the wrapped object.
 */
package org.dorreto.isys.ncgr.entrez;

import java.util.Collection;

import org.dorreto.isys.objectmodel.LinearObject;
import org.dorreto.isys.service.AnnotatedLinearObject;
import org.dorreto.isys.system.DefaultIsysObject;
import org.dorreto.isys.system.DefaultIsysObjectCollection;
import org.dorreto.isys.system.IsysObjectCollection;

public class AnnotatedLinearObjectImpl extends DefaultIsysObject
    implements AnnotatedLinearObject, LinearObject {
    LinearObject lo;
    IsysObjectCollection annos;
    StringBuffer additionalInfo;

    public AnnotatedLinearObjectImpl(LinearObject lo,
                                     Collection loAttrs,
                                     Class keyAttrs[], Collection annos) {
        super(loAttrs, keyAttrs);
        this.lo = lo;
        // The given annotations are wrapped in a DefaultIsysObjectCollection here, at
        // construction.
        this.annos = new DefaultIsysObjectCollection(annos);
    }

    public void setAdditionalInfo(StringBuffer info) {
        additionalInfo = info;
    }
    
    public Number getLength() {
        return lo.getLength();
    }

    public IsysObjectCollection getAnnotations() {
        return annos;
    }

    public String toString() {
        // When set, the text of unparsed annotations follows the wrapped object's string form.
        return lo.toString() + ((additionalInfo == null)?"": additionalInfo.toString());
    }

    public boolean equals(Object o) {
        // Equality holds only for this instance or the very wrapped instance, compared by
        // reference; hashCode comes from the wrapped object, so both agree for that instance.
        if (o != this && o != lo)
            return false;
        return true;
    }

    public int hashCode() {
        return lo.hashCode();
    }

    public String getUnits() {
        // Reports base pairs whatever the wrapped object is.
        return "bp";
    }
}
