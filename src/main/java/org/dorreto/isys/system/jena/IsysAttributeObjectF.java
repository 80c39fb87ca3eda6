package org.dorreto.isys.system.jena;

import com.hp.hpl.jena.rdf.model.ObjectF;

import org.dorreto.isys.system.IsysAttribute;

/**
   IsysAttributeObjectF associates a particular IsysAttribute sub-interface with
   a factory that knows how to create proper implementation instances of that
   sub-interface.
 */
public interface IsysAttributeObjectF extends ObjectF {

    /**
       Creates the IsysAttribute instance whose Jena Literal string value is the
       given string.

       @param val A String representing an instance of IsysAttribute class to create
       @return An instance of the proper IsysAttribute subclass
     */
    public IsysAttribute createObject(String val);

}
