/*
 * Runs MapQTLResultsParser and EntrezLinearObjectParser on the sample files and on edited copies
 * of their text, and checks the maps, records, loci, distributions and feature positions they
 * build. The parse helper names every resource "res", turns id strings into the fragment
 * identifiers to keep and passes an empty list as the last argument. The only, mapped and
 * annotation helpers read single attributes, annotated objects and features back out of the
 * results.
 */
package org.dorreto.isys.ncgr.entrez;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.dorreto.isys.ncgr.mapqtl.MapQTLResultsParser;
import org.dorreto.isys.objectmodel.ComplexLinearObjectPosition;
import org.dorreto.isys.objectmodel.Description;
import org.dorreto.isys.objectmodel.GeneSymbol;
import org.dorreto.isys.objectmodel.Identifier;
import org.dorreto.isys.objectmodel.LinearObject;
import org.dorreto.isys.objectmodel.LinearObjectDistribution;
import org.dorreto.isys.objectmodel.LinearlyLocatedObject;
import org.dorreto.isys.objectmodel.MarkerName;
import org.dorreto.isys.objectmodel.SequenceText;
import org.dorreto.isys.objectmodel.impl.IdentifierImpl;
import org.dorreto.isys.parsing.AbstractParser;
import org.dorreto.isys.service.AnnotatedLinearObject;
import org.dorreto.isys.service.Annotation;
import org.dorreto.isys.system.IsysObject;
import org.junit.Test;

/**
 * The MapQTL and GenBank parsers on the sample files that the README's example reads.
 */
public class ParsersTest {
    static final String QTL = "examples/parsing/qtl-results.txt";
    static final String GENBANK = "examples/parsing/two-records.gb";

    static List parse(AbstractParser p, String file, boolean listing, String... ids) throws Exception {
	Identifier[] fragments = null;
	// With no ids, fragments stays null, and every group or record comes back. With ids, the tests
	// expect only the named ones.
	if (ids.length > 0) {
	    fragments = new Identifier[ids.length];
	    for (int i = 0; i < ids.length; i++)
		fragments[i] = new IdentifierImpl(ids[i]);
	}
	// The result is copied into an ArrayList so tests can index it with get(0) and get(1).
	return new ArrayList(p.parse(new FileInputStream(file), new IdentifierImpl("res"), fragments, listing,
				     Collections.EMPTY_LIST));
    }

    static Object only(IsysObject o, Class attr) {
	Collection c = o.getAttribute(attr);
	// The assertion makes a test fail when a parser attaches this attribute twice or not at all.
	assertEquals(1, c.size());
	return c.iterator().next();
    }

    // the mapped objects of a map that carry the given attribute
    static List mapped(AnnotatedLinearObject map, Class attr) {
	// A one-element class array selects the annotated objects that carry that single attribute.
	return new ArrayList(map.getAnnotations().getObjectsWithAttributes(new Class[] {attr}));
    }

    @Test
    public void mapQtlResultsGiveAMapPerGroupWithLociAndDistributions() throws Exception {
	List maps = parse(new MapQTLResultsParser(), QTL, false);
	// The sample has two groups, so there are two maps, each named parser:resource:group. Group 1
	// has length 20.0, the same value as the position of its locus php20.
	assertEquals(2, maps.size());
	AnnotatedLinearObject g1 = (AnnotatedLinearObject) maps.get(0);
	assertEquals("MapQTLResultsParser:res:1", g1.toString());
	assertEquals("20.0", ((LinearObject) g1).getLength().toString());
	List loci = new ArrayList();
	for (Iterator it = mapped(g1, MarkerName.class).iterator(); it.hasNext();) {
	    LinearlyLocatedObject llo = (LinearlyLocatedObject) only((IsysObject) it.next(), LinearlyLocatedObject.class);
	    // Each locus is joined as name@position, so the whole set can be compared without
	    // depending on the order of the annotations.
	    loci.add(llo.getLocatedObject() + "@" + llo.getPositionOnLinearObject());
	}
	assertTrue(loci.toString(), loci.containsAll(java.util.Arrays.asList("umc1@0.0", "bnl5.62@12.5", "php20@20.0")));
	// containsAll above, together with this size check, means the list holds exactly these three
	// loci.
	assertEquals(3, loci.size());

	List ranges = new ArrayList();
	for (Iterator it = mapped(g1, LinearObjectDistribution.class).iterator(); it.hasNext();) {
	    LinearObjectDistribution d = (LinearObjectDistribution) only((IsysObject) it.next(), LinearObjectDistribution.class);
	    // Each trait column yields one distribution. Here each has four values keyed by position.
	    assertEquals(4, d.getDistributionValuesByPosition().size());
	    ranges.add(d + " " + d.getMinimumValueInRange() + ".." + d.getMaximumValueInRange());
	}
	// Sorting fixes the order before comparing. "% Expl." comes before "LOD" because '%' sorts
	// before 'L'.
	Collections.sort(ranges);
	assertEquals("[res:1:% Expl. 1.2..11.9, res:1:LOD 0.40..3.75]", ranges.toString());

	// This inline group has two loci whose LOD values are all 0. It checks that the range prints
	// as 0..0 when every value is zero.
	AnnotatedLinearObject zeros = (AnnotatedLinearObject) new MapQTLResultsParser().parse(new ByteArrayInputStream(
	    "Group\tLocus\tPosition\tLOD\n1\tm1\t0.0\t0\n1\tm2\t4.0\t0\n".getBytes()), new IdentifierImpl("res"), null, false,
	    Collections.EMPTY_LIST).iterator().next();
	LinearObjectDistribution d = (LinearObjectDistribution) only((IsysObject) mapped(zeros, LinearObjectDistribution.class).get(0),
								     LinearObjectDistribution.class);
	assertEquals("0..0", d.getMinimumValueInRange() + ".." + d.getMaximumValueInRange());
    }

    @Test
    public void mapQtlNamedGroupsListingAndQtlOnly() throws Exception {
	// The fragment "2" keeps only group 2, named by its group number.
	List maps = parse(new MapQTLResultsParser(), QTL, false, "2");
	assertEquals(1, maps.size());
	assertEquals("MapQTLResultsParser:res:2", maps.get(0).toString());

	maps = parse(new MapQTLResultsParser(), QTL, true);
	assertEquals(2, maps.size());
	// In listing mode both maps still come back, but the second one carries no annotations.
	assertEquals(0, ((AnnotatedLinearObject) maps.get(1)).getAnnotations().getObjects().size());

	MapQTLResultsParser qtlOnly = new MapQTLResultsParser();
	// setQTLOnly takes the flag as the string "TRUE". Group 2 then loses its marker objects but
	// keeps its two distributions.
	qtlOnly.setQTLOnly("TRUE");
	AnnotatedLinearObject g2 = (AnnotatedLinearObject) parse(qtlOnly, QTL, false).get(1);
	assertEquals(0, mapped(g2, MarkerName.class).size());
	assertEquals(2, mapped(g2, LinearObjectDistribution.class).size());
    }

    static Annotation annotation(AnnotatedLinearObject record, String type) {
	for (Iterator it = record.getAnnotations().getObjects().iterator(); it.hasNext();) {
	    Annotation a = (Annotation) it.next();
	    // The trailing space stops one feature type from matching a longer type that begins with
	    // the same text.
	    if (a.toString().startsWith(type + " "))
		return a;
	}
	return null;
    }

    @Test
    public void genBankRecordsGiveSequenceAndFeatures() throws Exception {
	List records = parse(new EntrezLinearObjectParser(), GENBANK, false);
	assertEquals(2, records.size());
	AnnotatedLinearObject adh = (AnnotatedLinearObject) records.get(0);
	// The first record is the adh1 entry, with a 120-letter sequence beginning "gggactaacg".
	assertEquals(120, ((SequenceText) adh).getSequenceText().length());
	assertTrue(((SequenceText) adh).getSequenceText().startsWith("gggactaacg"));
	assertEquals("Zea mays alcohol dehydrogenase 1 (adh1) gene, partial cds.",
		     ((Description) only(adh, Description.class)).getDescription());
	// The adh record carries four annotations.
	assertEquals(4, adh.getAnnotations().getObjects().size());

	Annotation cds = annotation(adh, "CDS");
	// The CDS is a join of two parts, and the second part is 61..110.
	ComplexLinearObjectPosition join = (ComplexLinearObjectPosition) cds.getPositionOnLinearObject();
	assertEquals(2, join.getComponentPositions().length);
	assertEquals("61..110", join.getComponentPositions()[1].toString());
	assertEquals("adh1", ((GeneSymbol) only(cds, GeneSymbol.class)).getGeneSymbol());
	// Complement, join-inside-complement and single-point locations each map to their own position
	// class. These three checks cover each case.
	assertTrue(annotation(adh, "misc_feature").getPositionOnLinearObject() instanceof ComplementIntervalPosition);

	AnnotatedLinearObject phyb = (AnnotatedLinearObject) records.get(1);
	assertTrue(annotation(phyb, "variation").getPositionOnLinearObject() instanceof ComplementComplexLOPImpl);
	assertTrue(annotation(phyb, "misc_difference").getPositionOnLinearObject() instanceof PointPosition);
    }

    @Test
    public void genBankListingNamedRecordsAndADeclaredLengthWithoutText() throws Exception {
	// In listing mode the records carry neither sequence text nor annotations.
	List records = parse(new EntrezLinearObjectParser(), GENBANK, true);
	assertEquals(2, records.size());
	assertFalse(records.get(0) instanceof SequenceText);
	assertEquals(0, ((AnnotatedLinearObject) records.get(0)).getAnnotations().getObjects().size());

	// Naming the GI number keeps one record, whose LinearObject attribute is an Identifier holding
	// that number.
	records = parse(new EntrezLinearObjectParser(), GENBANK, false, "3010202");
	assertEquals(1, records.size());
	assertEquals("3010202", ((Identifier) ((IsysObject) records.get(0)).getAttribute(LinearObject.class).iterator().next()).getIdentifier());

	String text = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(GENBANK)));
	// After the edit, the header declares 150 bp while the record holds 120 letters. The parser
	// then returns an object without SequenceText whose length is the declared 150.
	AnnotatedLinearObject adh = (AnnotatedLinearObject) new EntrezLinearObjectParser().parse(
	    new ByteArrayInputStream(text.replace("120 bp", "150 bp").getBytes()), new IdentifierImpl("res"), null, false,
	    Collections.EMPTY_LIST).iterator().next();
	assertFalse(adh instanceof SequenceText);
	assertEquals(150, ((LinearObject) adh).getLength().intValue());

	// a record without a GI number is named by its accession.version
	records = new ArrayList(new EntrezLinearObjectParser().parse(new ByteArrayInputStream(text.replace("  GI:3010202", "").getBytes()),
	    new IdentifierImpl("res"), new Identifier[] {new IdentifierImpl("AF000202.1")}, true, Collections.EMPTY_LIST));
	// In listing mode, the accession.version fragment matches exactly one record.
	assertEquals(1, records.size());
    }
}
