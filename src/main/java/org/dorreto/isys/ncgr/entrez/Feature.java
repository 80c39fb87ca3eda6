package org.dorreto.isys.ncgr.entrez;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.dorreto.isys.objectmodel.LinearObjectPosition;
import org.dorreto.isys.objectmodel.impl.GeneSymbolImpl;
import org.dorreto.isys.objectmodel.impl.IdentifierImpl;
import org.dorreto.isys.objectmodel.impl.LinearlyLocatedObjectImpl;

/**
 * One entry of a GenBank feature table: its key, location and qualifiers.
 */
public class Feature {
    /**
     * The parser fills these fields before initialize is called. isysthings stays null until
     * initialize runs.
     */
    byte[] ffText;
    String type;
    LinearObjectPosition lop;
    Collection isysthings;
    private final List qualifiers = new ArrayList();

    void addQualifier(FeatureQualifier fq) {
        qualifiers.add(fq);
    }

    /**
     * Makes the feature's attributes: the feature located at its position, /gene as a
     * GeneSymbol, /protein_id and /locus_tag as Identifiers.
     */
    void initialize() {
        // Each call builds a new list, so a second call replaces the attributes instead of adding
        // to them.
        isysthings = new ArrayList();
        // The feature itself becomes the located object, placed at lop.
        isysthings.add(new LinearlyLocatedObjectImpl(lop, this));
        for (Iterator it = qualifiers.iterator(); it.hasNext();) {
            FeatureQualifier fq = (FeatureQualifier) it.next();
            // Names are compared exactly. A repeated /gene adds one GeneSymbol per occurrence.
            if (fq.name.equals("gene"))
                isysthings.add(new GeneSymbolImpl(fq.getText()));
            else if (fq.name.equals("protein_id") || fq.name.equals("locus_tag"))
                isysthings.add(new IdentifierImpl(fq.getText()));
        }
    }

    public String toString() {
        return type + " " + lop;
    }
}
