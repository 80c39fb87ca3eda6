package org.dorreto.isys.service;

import java.util.Collection;

import org.dorreto.isys.system.AsynchronousCallback;
import org.dorreto.isys.system.Service;

/**
 * Fetches the sequence texts of identifiers; the callback receives a Collection of IsysObjects
 * that carry SequenceText attributes.
 */
public interface RetrieveMultipleSequenceTextObjectsService extends Service {
    /**
     * Identifier subtypes this service accepts in the identifiers collection.
     */
    Class[] getIdentifierSubtypesSupported();
    /**
     * Results come back through the callback rather than as a return value.
     */
    void getMultipleSequenceTextObjects(Collection identifiers, AsynchronousCallback callback) throws Exception;
}
