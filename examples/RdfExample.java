// Reads an RDF file and prints the IsysObjects made of it: descriptions from a SPARQL query,
// names from the rdfs:label statements. Run it as the README says.
import java.io.FileInputStream;
import java.lang.reflect.Constructor;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.vocabulary.RDFS;

import org.dorreto.isys.objectmodel.Description;
import org.dorreto.isys.objectmodel.Name;
import org.dorreto.isys.objectmodel.impl.DescriptionImpl;
import org.dorreto.isys.objectmodel.impl.NameImpl;
import org.dorreto.isys.system.IsysObject;
import org.dorreto.isys.system.jena.DefaultIsysAttributeObjectF;
import org.dorreto.isys.system.jena.DefaultQuerySolutionIsysAttributeWrapper;
import org.dorreto.isys.system.jena.DefaultStatementIsysAttributeWrapper;
import org.dorreto.isys.system.jena.RDFModelIsysObjectCollectionFactory;

public class RdfExample {
    public static void main(String[] args) throws Exception {
        Model model = ModelFactory.createDefaultModel();
        // The format follows the file name: .ttl is read as Turtle, any other name as RDF/XML. The
        // base URI is null.
        model.read(new FileInputStream(args[0]), null, args[0].endsWith(".ttl") ? "TURTLE" : "RDF/XML");
        RDFModelIsysObjectCollectionFactory factory = new RDFModelIsysObjectCollectionFactory(model);
        // The collection this query returns is not kept; only the rdfs:label collection below is
        // printed.
        factory.getIsysObjects(
            "SELECT ?io ?desc WHERE { ?io <http://purl.org/dc/elements/1.1/description> ?desc }",
            new DefaultQuerySolutionIsysAttributeWrapper(new Constructor[] {
                DescriptionImpl.class.getConstructor(String.class)}));
        Iterable objs = factory.getIsysObjects(RDFS.label,
            new DefaultStatementIsysAttributeWrapper(new DefaultIsysAttributeObjectF(NameImpl.class))).getObjects();
        for (Object o : objs) {
            IsysObject io = (IsysObject) o;
            System.out.println("object");
            for (Object n : io.getAttribute(Name.class))
                System.out.println("  name: " + ((Name) n).getName());
            for (Object d : io.getAttribute(Description.class))
                System.out.println("  description: " + ((Description) d).getDescription());
        }
    }
}
