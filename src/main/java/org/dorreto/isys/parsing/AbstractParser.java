package org.dorreto.isys.parsing;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import org.dorreto.isys.objectmodel.Identifier;

/**
 * Base of the parsers that turn a resource's stream into IsysObjects.
 */
public abstract class AbstractParser {

    /**
     * Parses the stream of the resource.
     *
     * @param resourceId the resource the stream is read from
     * @param fragmentIds the fragments to keep, by identifier; null keeps all
     * @param listingOnly true to read only what names each fragment
     * @param metadata IsysAttributes given to each object made
     * @return the objects made
     */
    public Collection parse(InputStream input, Identifier resourceId, Identifier[] fragmentIds,
                            boolean listingOnly, Collection metadata) throws IOException {
        // Only delegates, so every parser's behaviour lives in its doParse.
        return doParse(input, resourceId, fragmentIds, listingOnly, metadata);
    }

    protected abstract Collection doParse(InputStream input, Identifier resourceId, Identifier[] fragmentIds,
                                          boolean listingOnly, Collection metadata) throws IOException;

    /**
     * The namespace of the ids this parser makes: the parser's class name, without its package.
     */
    public String getNamespace() {
        // Example: a subclass named org.dorreto.isys.parsing.FastaParser gives FastaParser; a
        // nested class gives only its own name.
        return getClass().getSimpleName();
    }
}
