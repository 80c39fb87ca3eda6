package org.dorreto.isys.ncgr.parsing;

/**
 * Used to mark those parsers that list the contents of a resource.
 *
 */
public interface MetadataParser {}
