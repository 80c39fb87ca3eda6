package org.dorreto.isys.system.jena;

import java.lang.reflect.Constructor;

import org.dorreto.isys.system.IsysAttribute;

/**
   DefaultIsysAttributeObjectF uses reflection to associate a given IsysAttribute
   implementation class with an IsysAttributeObjectF instance. The
   implementation class must have a public constructor taking a single parameter of
   type String. This parameter is taken as the string value of a Jena Literal
   representing an IsysAttribute instance of the associated IsysAttribute class.
 */
public class DefaultIsysAttributeObjectF implements IsysAttributeObjectF {
    // ---- Fields -------------------------------------------------------------

    // the Constructor object for the implementation class of the incoming instance
    // we create here.
    private Constructor _ctor;

    // ---- Constructors -------------------------------------------------------

    public DefaultIsysAttributeObjectF(Class isysAttrImplClass) {
        // Looking up the constructor here makes a class without a public String constructor fail
        // when the factory is built, not on the first createObject call.
        try {
            _ctor = isysAttrImplClass.getConstructor(new Class[] { String.class });
        } catch (Exception e) {
            throw new IllegalArgumentException(isysAttrImplClass.toString() + " does not have a public constructor" +
                " taking only a String object", e);
        }
    }

    // ---- IsysAttributeObjectF Methods ---------------------------------------

    /**
       Creates an instance of the associated IsysAttribute implementation class
       using its public String constructor--see the class documentation.

       @param val A String representing an instance of IsysAttribute class to create
       @return An instance of the proper IsysAttribute subclass
     */
    public IsysAttribute createObject(final String val) {
        // Any reflective failure, such as the constructor throwing or the result not being an
        // IsysAttribute, is rethrown unchecked with the cause kept.
        try {
            return (IsysAttribute)_ctor.newInstance(new Object[] { val });
        } catch (Exception e) {
            throw new RuntimeException("Problem with object creation!", e);
        }
    }

}
