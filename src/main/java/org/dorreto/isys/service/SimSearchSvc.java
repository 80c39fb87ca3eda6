package org.dorreto.isys.service;

import java.util.Map;
import java.util.Observer;

import org.dorreto.isys.system.AsynchronousService;

/**
 * A similarity search service. The option maps hold each option's current value under its
 * name; executeSearch fills the result set in the background, telling the observer after each
 * result.
 */
public interface SimSearchSvc extends AsynchronousService {
    SimSearchProgram[] getSupportedPrograms();
    SimSearchBackgroundLibrary[] getSupportedBackgroundLibraries();
    Map getRegularSupportedOptions();
    Map getAdvancedSupportedOptions();
    /**
     * The result set fills in the background after this call, so read it on each observer update
     * rather than when the call returns.
     */
    void executeSearch(SimSearchResultSet resultSet, Observer o);
}
