/*
 * Returns the description of either a whole document or one of its elements, chosen by the key. A
 * present "oid" selects the document. Otherwise "uri" is resolved under the projection named by
 * "elementType".
 */
package org.cytato.application.framework.contentmanagement.cache.factories;

import java.net.URI;

import net.sf.ehcache.constructs.blocking.CacheEntryFactory;

import org.cytato.application.framework.core.util.QueryString;
import org.cytato.contentmanagement.gcubedocumentlibrary.io.DocumentReader;
import org.cytato.contentmanagement.gcubedocumentlibrary.projections.Projections;

/**
 * Gives the description of a document ("vre", "cid", "oid") or of one of its elements ("vre", "cid", "uri", "elementType")
 */
public class NewContentInfoCacheEntryFactory implements CacheEntryFactory {

    public Object createEntry(Object key) throws Exception {

        QueryString query = (QueryString) key;
        DocumentReader reader = new DocumentReader(query.get("cid"), query.get("vre"));
        // The oid check comes first, so a key carrying both oid and uri always describes the
        // document and never looks at the uri.
        if (query.containsKey("oid")) {
            return reader.get(query.get("oid"), Projections.document());
        }
        // A malformed uri throws URISyntaxException, and a missing one reaches the URI constructor
        // as null and throws.
        URI uri = new URI(query.get("uri"));
        String elementType = query.get("elementType");
        if (elementType.equals("alternative")) {
            return reader.resolve(uri, Projections.alternative());
        } else if (elementType.equals("annotation")) {
            return reader.resolve(uri, Projections.annotation());
        } else if (elementType.equals("part")) {
            return reader.resolve(uri, Projections.part());
        } else if (elementType.equals("metadata")) {
            return reader.resolve(uri, Projections.metadata());
        }
        // Any other element type is rejected instead of falling back to a default projection.
        throw new IllegalArgumentException("Unknown element type: " + elementType);
    }
}
