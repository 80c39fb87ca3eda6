package org.dorreto.isys.ncgr.parsing.map;

import org.dorreto.isys.ncgr.parsing.MetadataParser;

/**
 * Used to mark those parsers that provide listing for genetic maps.
 *
 */
public interface AnnotatedLinearObjectListingParser extends MetadataParser {}
