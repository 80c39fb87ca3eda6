/*
 * One object stands at once for the record's linear object, identifier, description and taxon
 * name. Its fields are package-private, so code in the same package fills them, and each getter
 * returns its field, which is null until set. getName and getTaxonName both give the organism, and
 * the units are always bp.
 */
package org.dorreto.isys.ncgr.entrez;

import org.dorreto.isys.objectmodel.Description;
import org.dorreto.isys.objectmodel.Identifier;
import org.dorreto.isys.objectmodel.LinearObject;
import org.dorreto.isys.objectmodel.TaxonName;

/**
 * A GenBank record's header: its length, GI number (else accession.version), definition, organism
 * and raw text.
 */
public class LinearObjectImpl implements LinearObject, Identifier, Description, TaxonName {
    Number length;
    byte[] ffText;
    String desc;
    String id;
    String taxon;

    /**
     * SequenceTextImpl overrides this to return the length of its sequence text.
     */
    public Number getLength() { return length; }

    public String getUnits() { return "bp"; }

    public String getIdentifier() { return id; }

    public String getDescription() { return desc; }

    public String getTaxonName() { return taxon; }

    public String getName() { return taxon; }

    public String toString() { return id + " " + desc; }
}
