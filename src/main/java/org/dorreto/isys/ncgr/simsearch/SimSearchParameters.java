package org.dorreto.isys.ncgr.simsearch;

import java.util.Map;

/**
 * Search parameters held in a map of names to values.
 */
public class SimSearchParameters implements Parameters {
    private final Map parameters;

    /**
     * Keeps the caller's map itself, not a copy, so the caller's later changes show through here.
     */
    public SimSearchParameters(Map parameters) {
        this.parameters = parameters;
    }

    public Map getParameters() {
        return parameters;
    }
}
