package org.dorreto.isys.ncgr.parsing;

/**
 * Used to mark those parsers that parse the data of a resource.
 *
 */
public interface DataParser {}
