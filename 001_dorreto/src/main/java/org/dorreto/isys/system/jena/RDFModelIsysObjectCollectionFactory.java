package org.dorreto.isys.system.jena;

/**
   RDFModelIsysObjectCollectionFactory makes IsysObjectCollections from Jena models.
 */
public class RDFModelIsysObjectCollectionFactory {
    // prefix of the query variables that name a subject IsysObject
    public static final String IO_VAR_NAME_PREFIX = "io";
}
