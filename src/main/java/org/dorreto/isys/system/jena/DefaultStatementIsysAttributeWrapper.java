package org.dorreto.isys.system.jena;

import com.hp.hpl.jena.rdf.model.Statement;

import org.dorreto.isys.system.IsysAttribute;

/**
   DefaultStatementIsysAttributeWrapper cooperates with the IsysAttributeObjectF
   instance provided to it at construction time to obtain the IsysAttribute
   instance for the object of a statement in an RDFModel.
 */
public class DefaultStatementIsysAttributeWrapper implements StatementIsysAttributeWrapper {
    // ---- Fields -------------------------------------------------------------

    // an IsysAttributeObjectF instance responsible for wrapping the statement
    IsysAttributeObjectF _factory;

    // ---- Constructors -------------------------------------------------------

    /**
       Creates a new DefaultStatementIsysAttributeWrapper instance.

       @param factory an IsysAttributeObjectF instance responsible for wrapping a
       statement.
     */
    public DefaultStatementIsysAttributeWrapper(final IsysAttributeObjectF factory) {
        // The factory reference is kept as given, and its attribute class decides the type of
        // attribute returned.
        _factory = factory;
    }

    // ---- StatementIsysAttributeWrapper Methods ------------------------------

    /**
       Returns the IsysAttribute instance associated with the given statement.

       @param statement a com.hp.hpl.jena.rdf.model.Statement instance whose
       object is obtained through the IsysAttributeObjectF instance of this
       wrapper.
     */
    public IsysAttribute getAttribute(final Statement statement) {
        // The factory builds the result from the statement's object. The cast holds because
        // IsysAttributeObjectF.createObject returns an IsysAttribute.
        return (IsysAttribute)statement.getObject(_factory);
    }

}
