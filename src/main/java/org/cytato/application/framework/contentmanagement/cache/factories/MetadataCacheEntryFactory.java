/*
 * Reads one document and returns, as a string, the content of its first metadata record whose
 * collection id equals "metadataColID". It returns null when no record matches.
 */
package org.cytato.application.framework.contentmanagement.cache.factories;

import java.nio.charset.StandardCharsets;

import net.sf.ehcache.constructs.blocking.CacheEntryFactory;

import org.cytato.application.framework.core.util.QueryString;
import org.cytato.contentmanagement.gcubedocumentlibrary.io.DocumentReader;
import org.cytato.contentmanagement.gcubedocumentlibrary.projections.Projections;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToMetadata;

/**
 * Gives the metadata record of a document ("vre", "cid", "oid") in a metadata collection ("metadataColID"), null when it has none
 */
public class MetadataCacheEntryFactory implements CacheEntryFactory {

    public Object createEntry(Object key) throws Exception {

        QueryString query = (QueryString) key;
        DocumentReader reader = new DocumentReader(query.get("cid"), query.get("vre"));
        for (CytaToMetadata metadata : reader.get(query.get("oid"), Projections.document()).metadata()) {
            if (metadata.collectionID().equals(query.get("metadataColID"))) {
                // The bytes are always decoded as UTF-8, whatever the record declares.
                return new String(metadata.bytestream(), StandardCharsets.UTF_8);
            }
        }
        // Null means the document has no record in that metadata collection.
        return null;
    }
}
