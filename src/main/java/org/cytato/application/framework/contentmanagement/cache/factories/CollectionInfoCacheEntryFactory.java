/*
 * Builds, for a cache keyed by QueryString, a CollectionInfo of the distinct metadata collections
 * found among the metadata records of every document in one content collection. It reads all
 * documents of "colId" in "scope" and walks each document's records. It records id, schema and
 * language only the first time a metadata collection id appears.
 */
package org.cytato.application.framework.contentmanagement.cache.factories;

import java.util.HashSet;
import java.util.Set;

import net.sf.ehcache.constructs.blocking.CacheEntryFactory;

import org.cytato.application.framework.contentmanagement.model.CollectionInfo;
import org.cytato.application.framework.core.util.QueryString;
import org.cytato.contentmanagement.contentmanager.stubs.calls.iterators.RemoteIterator;
import org.cytato.contentmanagement.gcubedocumentlibrary.io.DocumentReader;
import org.cytato.contentmanagement.gcubedocumentlibrary.projections.Projections;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToDocument;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToMetadata;

/**
 * Gives the metadata collections ("scope", "colId") that the metadata records of a collection's documents belong to
 */
public class CollectionInfoCacheEntryFactory implements CacheEntryFactory {

    /**
     * The self-populating cache calls this on a miss. The key must be a QueryString carrying
     * "colId" and "scope", or the cast fails.
     */
    public Object createEntry(Object key) throws Exception {

        QueryString query = (QueryString) key;
        RemoteIterator<CytaToDocument> documents = new DocumentReader(query.get("colId"), query.get("scope")).get(Projections.document());
        CollectionInfo info = new CollectionInfo();
        Set<String> metadataIDs = new HashSet<String>();
        while (documents.hasNext()) {
            for (CytaToMetadata metadata : documents.next().metadata()) {
                // Set.add returns false for an id already seen, so a metadata collection shared by
                // many documents is listed once, with the schema and language of the first record
                // met. For example, two documents each holding a record in col1-dc-en add one
                // entry.
                if (metadataIDs.add(metadata.collectionID())) {
                    info.addMetadata(metadata.collectionID(), metadata.schemaName(), metadata.language());
                }
            }
        }
        return info;
    }
}
