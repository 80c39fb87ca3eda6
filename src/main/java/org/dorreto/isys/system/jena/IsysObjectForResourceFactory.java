package org.dorreto.isys.system.jena;

import com.hp.hpl.jena.rdf.model.Resource;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dorreto.isys.system.IsysAttribute;
import org.dorreto.isys.system.MutableIsysObject;
import org.dorreto.isys.util.IsysAttributeText;
import org.dorreto.util.MultiHashMapHashSet;
import org.dorreto.util.MultiMap;

/**
   IsysObjectForResourceFactory is used to create MutableIsysObject instances and 
   associate them with Resource instances in RDFModelIsysObjectCollectionFactory.
 */
class IsysObjectForResourceFactory {
    // ---- Inner Classes ------------------------------------------------------

    // this class establishes the rules for adding IsysAttribute instances to an
    // IsysObject as expected by RDFModelIsysObjectCollectionFactory
    class MyMutableIsysObject extends MutableIsysObject {
        // ---- IsysObject Methods ---------------------------------------------

        public void addAttribute(final IsysAttribute attribute) {
            // Attributes are grouped under the single interface found nearest the implementation
            // class. An attribute whose text under that interface matches one already present is
            // dropped, with only a log line.
            Class attrClass = attribute.getClass();
            Class[] intfs = attrClass.getInterfaces();

            // starting with the implementation class, work our way up the
            // hierarchy chain until we find a class that implements interfaces.
            // Exactly one such interface is required of IsysAttribute
            // implementation classes used here.
            while ((intfs.length == 0) && (attrClass != null)) {
                attrClass = attrClass.getSuperclass();
                intfs = attrClass.getInterfaces();
            }

            if (intfs.length != 1) {
                // there should be only one
                StringBuffer sb = new StringBuffer();
                sb.append("The IsysAttribute implementation classes used in the" +
                    " context of RDFModelIsysObjectCollectionFactory must" +
                    " implement one and only one line of extension from" +
                    " IsysAttribute; offending class = " +
                    attribute.getClass() + "\n");
                for (int i = 0; i < intfs.length; i++) {
                    sb.append("impl\'d intf is : " + intfs[i] + "\n");
                }
                throw new IllegalArgumentException(sb.toString());
            }

            // Duplicates are found by comparing text forms under the chosen interface, not by
            // equals, so two instances with the same text count as one.
            String aStr = IsysAttributeText.makeAttrValueString(attribute, intfs[0]);
            Collection attrs = getAttribute(intfs[0]);
            // check for duplicates
            for (Iterator itr = attrs.iterator(); itr.hasNext();) {
                IsysAttribute other = (IsysAttribute)itr.next();
                if (aStr.equals(IsysAttributeText.makeAttrValueString(other, intfs[0]))) {
                    System.err.println("ignoring duplicate " + attribute.getClass());
                    return;
                }
            }

            // it's not a duplicate, add it! 
            System.err.println("adding " + attribute.getClass());
            super.addAttribute(attribute);
        }
    }

    // ---- Class Fields -------------------------------------------------------

    // map used to associate a Resource instance with an IsysObject instance
    private static final Map resource2io = new HashMap();
    // aliases between resources noted as equivalent
    private final static MultiMap resource2SameAs = new MultiHashMapHashSet();
    // shared empty array of attributes
    private static final IsysAttribute[] EMPTY_ATTRS = new IsysAttribute[0];

    // ---- Methods ------------------------------------------------------------

    public MutableIsysObject getIsysObjectForResource(final Resource resource) {
        return getIsysObjectForResource(resource, EMPTY_ATTRS);
    }

    /**
     * Lookup order is the resource itself, then its aliases in iteration order, and otherwise a
     * new object. The maps are static, so every factory instance shares the same objects.
     */
    public MutableIsysObject getIsysObjectForResource(final Resource resource,
                                                      final IsysAttribute[] attrs) {
        // get a stored IsysObject for the resource, else any IsysObject instance
        // stored under aliases of the resource, else create and returns a new
        // IsysObject
        MutableIsysObject retval = (MutableIsysObject)resource2io.get(resource);
        if (retval == null) {
           Collection sameAs = resource2SameAs.getAll(resource);
            if (sameAs != null) {
                for (Iterator itr = sameAs.iterator(); itr.hasNext();) {
                    retval = (MutableIsysObject)resource2io.get(itr.next());
                    if (retval != null)
                        break;
                }
            }

            if (retval == null) {
                retval = new MyMutableIsysObject();
                // Only this resource is stored, so a later lookup through an alias goes through
                // the alias map again.
                resource2io.put(resource, retval);
            }
        }

        // Found and new objects alike receive the attributes, and duplicates are dropped by
        // MyMutableIsysObject.addAttribute.
        for (int i = 0; i < attrs.length; i++) {
            retval.addAttribute(attrs[i]);
        }

        return retval;
    }

    /**
       Sets one resource to be an equivalent to the other.
       
       @param one a Resource instance to be aliased as the same as the other.
       @param other another Resource instance to be aliased as the same as the
       other.
     */
    public void noteEquivalence(final Resource one, final Resource other) {
        // Both directions are recorded, so either resource finds an object stored under the other.
        // Only direct aliases are checked, so an alias of an alias is not followed.
        resource2SameAs.put(one, other);
        resource2SameAs.put(other, one);
    }

}
