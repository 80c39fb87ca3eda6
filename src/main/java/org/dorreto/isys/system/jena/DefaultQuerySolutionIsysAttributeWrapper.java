package org.dorreto.isys.system.jena;

import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Set;

import org.dorreto.isys.system.IsysAttribute;
import org.dorreto.isys.system.MutableIsysObject;

/**
   DefaultQuerySolutionIsysAttributeWrapper makes IsysAttribute instances based
   on the associated Constructor instances passed to its constructor.

   <br><br> At the moment, it assumes that literal nodes in the query solution
   supply the Constructor parameters by their literal values, and that resource
   nodes supply them as IsysObject instances.
 */
public class DefaultQuerySolutionIsysAttributeWrapper implements
    QuerySolutionIsysAttributeWrapper {
    // ---- Fields -------------------------------------------------------------

    // an array of Constructor instances for an associated IsysAttribute
    // implementation class.
    Constructor[] _ctors;

    // ---- Constructors -------------------------------------------------------
         
    /**
       Creates a new instance of DefaultQuerySolutionIsysAttributeWrapper
       
       @param ctors an array of Constructor instances for an associated
       IsysAttribute implementation class.
     */
    public DefaultQuerySolutionIsysAttributeWrapper(final Constructor[] ctors) {
        // With its own array, later changes to the caller's array do not change the constructors
        // used here.
        _ctors = new Constructor[ctors.length]; // make our own copy
        for (int i = 0; i < ctors.length; i++)
            _ctors[i] = ctors[i];
    }

    // ---- QuerySolutionIsysAttributeWrapper Methods --------------------------

    /**
       Adds IsysAttribute instances to the IsysObject instances named in the
       query solution, and collects those IsysObject instances in theseIO as a
       side effect. The incoming QuerySolution instance is expected to have
       enough information to create the IsysAttribute instances. The given
       instance of IsysObjectForResourceFactory is used to obtain the
       IsysObject instances as needed.

       @param qs a QuerySolution instance holding the data needed to make the
       appropriate IsysAttribute objects.
       @param ioFactory the IsysObjectForResourceFactory used to make IsysObject
       instances.
       @param theseIO a Set instance filled with the IsysObject instances that
       received attributes, as a side effect.
     */
    public void populateAttributes(final QuerySolution qs,
                                   final IsysObjectForResourceFactory ioFactory,
                                   final Set theseIO) throws SomeAppropriateException {
        // One iterator is shared by all constructors, so the solution's variables must come in
        // order. Each constructor uses one variable per parameter, plus one more for each
        // IsysObject variable. For example, a two-parameter constructor preceded by an IsysObject
        // variable uses three variables. Running out of variables throws NoSuchElementException.
        final Iterator itr = qs.varNames();
        // This is kept across constructors, so an attribute goes to the most recently named
        // IsysObject, even one named for an earlier constructor.
        MutableIsysObject currentIO = null;
        for (int i = 0; i < _ctors.length; i++) {
            final Class[] types = _ctors[i].getParameterTypes();
            final Object[] args = new Object[types.length];

            // read each constructor parameter from successive QuerySolution
            // variable names
            for (int j = 0; j < types.length; j++) {
                String qVar = (String)itr.next();

                // leave the subject IsysObject in currentIO if we hit a variable
                // that specifies an IsysObject instance
                if (qVar.startsWith(RDFModelIsysObjectCollectionFactory.IO_VAR_NAME_PREFIX)) {
                    final RDFNode node = qs.get(qVar);
                    currentIO = ioFactory.getIsysObjectForResource((Resource)node);
                    // Each subject object is collected for the caller.
                    theseIO.add(currentIO);
                    // The IsysObject variable fills no parameter, so the following variable fills
                    // this one.
                    qVar = (String)itr.next();
                }

                // literals supply their values, resources supply IsysObject
                // instances
                System.err.println("qVar is " + qVar);
                final RDFNode node = qs.get(qVar);
                // An unbound variable, or a node that is neither literal nor resource, leaves this
                // argument null.
                if (node instanceof Literal) {
                    System.err.println("lit is " + ((Literal)node).getValue());
                    args[j] = ((Literal)node).getValue();
                } else if (node instanceof Resource) {
                    final MutableIsysObject io = ioFactory.getIsysObjectForResource((Resource)node);
                    args[j] = io;
                }
            }

            // Any failure, such as argument types that do not match the constructor or an error
            // while adding the attribute, is wrapped in SomeAppropriateException.
            try {
                currentIO.addAttribute((IsysAttribute)_ctors[i].newInstance(args));
            } catch (final Exception e) {
                throw new SomeAppropriateException(e);
            }
        }
    }

}
