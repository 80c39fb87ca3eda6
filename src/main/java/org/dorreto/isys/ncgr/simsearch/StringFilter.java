/*
 * Filters Homology objects by the description of their background sequence; AbstractStringFilter
 * does the matching and is given INCLUDEMATCHES and true.
 */
package org.dorreto.isys.ncgr.simsearch;

import org.dorreto.isys.ncgr.util.AbstractStringFilter;
import org.dorreto.isys.service.Homology;

public class StringFilter extends AbstractStringFilter 
{

    public StringFilter() {
	super(INCLUDEMATCHES, true);
    }

    protected String getString(Object o) {
	// Any object that is not a Homology throws ClassCastException here.
	return ((Homology)o).getBackgroundSequence().getDescription();
    }

}
