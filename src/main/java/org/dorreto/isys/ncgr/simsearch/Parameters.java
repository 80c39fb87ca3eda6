package org.dorreto.isys.ncgr.simsearch;

import java.util.Map;

/**
 * The named parameters of a search run.
 */
public interface Parameters {
    /**
     * Request building casts each key to String, so keys must be Strings.
     */
    Map getParameters();
}
