package org.dorreto.isys.ncgr.parsing.map;

import org.dorreto.isys.ncgr.parsing.DataParser;

/**
 * Used to mark those parsers that actually parse genetic map data.
 *
 */
public interface AnnotatedLinearObjectParser extends DataParser {}
