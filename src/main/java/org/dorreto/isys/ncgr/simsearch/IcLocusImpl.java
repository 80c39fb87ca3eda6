/*
 * Holds the locus name string as given and returns it unchanged, with no checks or trimming.
 */
package org.dorreto.isys.ncgr.simsearch;

import org.dorreto.isys.objectmodel.IcLocus;

/**
 * GenBank/EMBL/DDBJ locus name.
 */
public class IcLocusImpl implements IcLocus {
    private String icLocus;
    public IcLocusImpl(String icLocus)
    { this.icLocus=icLocus; }
    public String getIcLocus() { return icLocus; }
}
