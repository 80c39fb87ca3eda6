/*
 * Tests that build Isys objects from a Jena RDF model. A SPARQL query or a property such as
 * rdfs:label selects values, a wrapper turns each value into an attribute, and the tests expect
 * the attributes of one resource, and of its owl:sameAs aliases, to end up on one object. The read
 * helper parses Turtle with the rdfs, owl and default prefixes already declared. The names helper
 * asks a factory for Name attributes from rdfs:label. The texts helper lists an object's Name or
 * Description texts in sorted order, so the assertions do not depend on the order the model gives.
 */
package org.dorreto.isys.system.jena;

import static org.junit.Assert.*;

import java.io.FileInputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.vocabulary.RDFS;

import org.dorreto.isys.objectmodel.Description;
import org.dorreto.isys.objectmodel.Name;
import org.dorreto.isys.objectmodel.impl.DescriptionImpl;
import org.dorreto.isys.objectmodel.impl.ExpressionValueImpl;
import org.dorreto.isys.objectmodel.impl.NameImpl;
import org.dorreto.isys.system.IsysObject;
import org.dorreto.isys.system.IsysObjectCollection;
import org.junit.Test;

public class RDFModelIsysObjectCollectionFactoryTest {

    static Model read(String turtle) {
	Model m = ModelFactory.createDefaultModel();
	m.read(new StringReader("@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#> .\n"
	    + "@prefix owl: <http://www.w3.org/2002/07/owl#> .\n@prefix : <http://t.example/> .\n" + turtle), null, "TURTLE");
	return m;
    }

    static IsysObjectCollection names(RDFModelIsysObjectCollectionFactory f) {
	return f.getIsysObjects(RDFS.label,
	    new DefaultStatementIsysAttributeWrapper(new DefaultIsysAttributeObjectF(NameImpl.class)));
    }

    /**
     * Any attribute that is not a Name is cast to Description, so this helper only suits those two
     * attribute classes.
     */
    static List texts(IsysObject io, Class attr) {
	List res = new ArrayList();
	for (Object a : io.getAttribute(attr))
	    res.add(a instanceof Name ? ((Name) a).getName() : ((Description) a).getDescription());
	Collections.sort(res);
	return res;
    }

    @Test
    public void rdfFileGivesObjectsWithNamesAndDescriptionsAndAliasesJoined() throws Exception {
	Model m = ModelFactory.createDefaultModel();
	m.read(new FileInputStream("examples/rdf/genes.ttl"), null, "TURTLE");
	RDFModelIsysObjectCollectionFactory f = new RDFModelIsysObjectCollectionFactory(m);
	// The collection this description query returns is dropped. The descriptions are still
	// expected to show up on the objects that names(f) returns next, so the two calls must end up
	// on the same objects.
	f.getIsysObjects("SELECT ?io ?d WHERE { ?io <http://purl.org/dc/elements/1.1/description> ?d }",
	    new DefaultQuerySolutionIsysAttributeWrapper(new Constructor[] {DescriptionImpl.class.getConstructor(String.class)}));
	List objects = new ArrayList(names(f).getObjects());
	assertEquals(3, objects.size());
	List all = new ArrayList();
	for (Object o : objects)
	    all.add(texts((IsysObject) o, Name.class) + " " + texts((IsysObject) o, Description.class));
	Collections.sort(all);
	// Expects three objects: two names with one description, one name with two descriptions, and
	// one name with no description. Sorting inside each object and then across objects makes the
	// string fixed.
	assertEquals("[[ADH-1, adh1] [alcohol dehydrogenase 1], [phyB] [phytochrome B, red light photoreceptor], [wx1] []]",
		     all.toString());
    }

    @Test
    public void aRepeatedAttributeIsDroppedAndAnAliasFindsTheObject() throws Exception {
	// b is an alias of a and repeats the label x. So a and b should make one object whose names
	// are x and y, with x kept only once. c stays apart with its own x, which gives two objects in
	// all.
	RDFModelIsysObjectCollectionFactory f = new RDFModelIsysObjectCollectionFactory(read(
	    ":a rdfs:label \"x\" .\n:b owl:sameAs :a ; rdfs:label \"x\" , \"y\" .\n:c rdfs:label \"x\" .\n"));
	IsysObjectCollection c = names(f);
	assertEquals(2, c.getObjects().size());
	// The test expects a new IsysObjectForResourceFactory to hand back the objects built above
	// when it is given resources of a new, empty model with the same URIs. It also expects the
	// alias b to give the very same object as a.
	IsysObjectForResourceFactory io = new IsysObjectForResourceFactory();
	Model m = ModelFactory.createDefaultModel();
	IsysObject a = io.getIsysObjectForResource(m.createResource("http://t.example/a"));
	assertSame(a, io.getIsysObjectForResource(m.createResource("http://t.example/b")));
	assertEquals(Collections.singletonList("x"), texts(io.getIsysObjectForResource(m.createResource("http://t.example/c")), Name.class));
	assertEquals(java.util.Arrays.asList("x", "y"), texts(a, Name.class));
    }

    @Test
    public void aConstructorThatFailsIsWrapped() throws Exception {
	// The label value goes to the String constructor of ExpressionValueImpl. The test expects that
	// constructor to fail and the factory to throw a SomeAppropriateException whose cause is the
	// reflective InvocationTargetException.
	RDFModelIsysObjectCollectionFactory f = new RDFModelIsysObjectCollectionFactory(read(":e rdfs:label \"high\" ."));
	try {
	    f.getIsysObjects("SELECT ?io ?v WHERE { ?io <http://www.w3.org/2000/01/rdf-schema#label> ?v }", new DefaultQuerySolutionIsysAttributeWrapper(
		new Constructor[] {ExpressionValueImpl.class.getConstructor(String.class)}));
	    fail();
	} catch (SomeAppropriateException expected) {
	    assertTrue(expected.getCause() instanceof java.lang.reflect.InvocationTargetException);
	}
    }
}
