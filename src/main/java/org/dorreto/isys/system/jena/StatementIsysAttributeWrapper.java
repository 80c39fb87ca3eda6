package org.dorreto.isys.system.jena;

import com.hp.hpl.jena.rdf.model.Statement;

import org.dorreto.isys.system.IsysAttribute;

/**
   StatementIsysAttributeWrapper makes an IsysAttribute from the object of an RDF
   statement.
 */
public interface StatementIsysAttributeWrapper {
    /**
     * Called once for each statement with the property given to getIsysObjects.
     */
    IsysAttribute getAttribute(Statement statement);
}
