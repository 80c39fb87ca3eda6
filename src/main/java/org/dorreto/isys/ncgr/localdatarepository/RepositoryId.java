package org.dorreto.isys.ncgr.localdatarepository;

import org.dorreto.isys.objectmodel.Identifier;

/**
 * The id of a fragment (a linkage group, a GenBank record) of a resource in the local data
 * repository: namespace:resource:fragment.
 */
public class RepositoryId implements Identifier {
    private final String identifier;

    public RepositoryId(String namespace, Identifier resourceId, Identifier fragmentId) {
        // For namespace "ns", resource "r1" and fragment "3" this gives "ns:r1:3". A null
        // resourceId or fragmentId throws.
        identifier = namespace + ":" + resourceId.getIdentifier() + ":" + fragmentId.getIdentifier();
    }

    public String getIdentifier() {
        return identifier;
    }

    public String toString() {
        return identifier;
    }
}
