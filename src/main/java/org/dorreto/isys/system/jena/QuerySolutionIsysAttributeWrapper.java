package org.dorreto.isys.system.jena;

import com.hp.hpl.jena.query.QuerySolution;

import java.util.Set;

/**
   QuerySolutionIsysAttributeWrapper is used to interface "freeform" code in a
   QuerySolution to a set of one or more IsysAttribute instances. This code
   typically builds IsysAttribute instances of the corresponding class using code
   that is specific to a particular schema embedded in an RDFModel.
 */
public interface QuerySolutionIsysAttributeWrapper {

    /**
       Populates IsysObject instances with IsysAttribute instances as a normal
       side effect. The incoming QuerySolution is expected to hold enough
       information to create the attributes. The IsysObject instances involved
       are stored in theseIO for later use by the caller.

       @param qs a QuerySolution instance holding the data needed to make the
       appropriate IsysAttribute objects.
       @param ioFactory the IsysObjectForResourceFactory used to make IsysObject
       instances.
       @param theseIO a Set instance filled with IsysObject instances as a side
       effect.       
     */
    void populateAttributes(final QuerySolution qs,
                            final IsysObjectForResourceFactory ioFactory,
                            final Set theseIO) throws SomeAppropriateException;

}
