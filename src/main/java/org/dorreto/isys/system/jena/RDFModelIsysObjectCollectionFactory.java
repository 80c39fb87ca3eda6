package org.dorreto.isys.system.jena;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.OWL;

import java.util.LinkedHashSet;
import java.util.Set;

import org.dorreto.isys.system.DefaultIsysObjectCollection;
import org.dorreto.isys.system.IsysAttribute;
import org.dorreto.isys.system.IsysObjectCollection;

/**
   RDFModelIsysObjectCollectionFactory makes IsysObjectCollections from a Jena
   Model: one IsysObject per resource, with the IsysAttributes that the wrappers
   make of the resource's statements or of the solutions of a SPARQL query.
   Resources stated to be owl:sameAs one another share one IsysObject.
 */
public class RDFModelIsysObjectCollectionFactory {
    // ---- Class Fields -------------------------------------------------------

    // prefix of the query variables that name a subject IsysObject
    public static final String IO_VAR_NAME_PREFIX = "io";

    // ---- Fields -------------------------------------------------------------

    private final Model _model;
    /**
     * One per factory, so the equivalences noted in the constructor apply to every later call.
     */
    private final IsysObjectForResourceFactory _ioFactory = new IsysObjectForResourceFactory();

    // ---- Constructors -------------------------------------------------------

    /**
       Creates a factory for the given model, noting its owl:sameAs statements
       as equivalences.
     */
    public RDFModelIsysObjectCollectionFactory(final Model model) {
        _model = model;
        for (StmtIterator itr = model.listStatements(null, OWL.sameAs, (RDFNode)null); itr.hasNext();) {
            final Statement stmt = itr.nextStatement();
            // Only a resource object counts; owl:sameAs with a literal object is ignored.
            if (stmt.getObject() instanceof Resource)
                _ioFactory.noteEquivalence(stmt.getSubject(), (Resource)stmt.getObject());
        }
    }

    // ---- Methods ------------------------------------------------------------

    /**
       Returns the IsysObjects of the subjects of the property's statements, each
       given the attribute that the wrapper makes of the statement.
     */
    public IsysObjectCollection getIsysObjects(final Property property,
                                               final StatementIsysAttributeWrapper wrapper) {
        // Keeps first-seen order and drops an object returned again, so a subject with several
        // statements appears once.
        final Set theseIO = new LinkedHashSet();
        for (StmtIterator itr = _model.listStatements(null, property, (RDFNode)null); itr.hasNext();) {
            final Statement stmt = itr.nextStatement();
            // Each statement contributes one attribute, made by the wrapper, to its subject's
            // object.
            theseIO.add(_ioFactory.getIsysObjectForResource(stmt.getSubject(),
                new IsysAttribute[] { wrapper.getAttribute(stmt) }));
        }
        return new DefaultIsysObjectCollection(theseIO);
    }

    /**
       Returns the IsysObjects named by the IO_VAR_NAME_PREFIX variables of the
       solutions of a SPARQL SELECT query, given the attributes that the wrapper
       makes of each solution.
     */
    public IsysObjectCollection getIsysObjects(final String sparqlSelect,
                                               final QuerySolutionIsysAttributeWrapper wrapper)
        throws SomeAppropriateException {
        final Set theseIO = new LinkedHashSet();
        final QueryExecution qe = QueryExecutionFactory.create(sparqlSelect, _model);
        try {
            // The wrapper decides which objects each solution adds to theseIO.
            for (ResultSet rs = qe.execSelect(); rs.hasNext();)
                wrapper.populateAttributes(rs.nextSolution(), _ioFactory, theseIO);
        } finally {
            // Closed in finally, so the query execution is released even when the wrapper throws.
            qe.close();
        }
        return new DefaultIsysObjectCollection(theseIO);
    }
}
