/*
 * Holds three parallel lists with one slot per metadata collection. They are filled only through
 * addMetadata, so index i of each list always describes the same collection, and every getter
 * reads by that shared index.
 */
package org.cytato.application.framework.contentmanagement.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The metadata collections of a content collection, each with its id, schema and language
 */
public class CollectionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> metadataIDs = new ArrayList<String>();
    private List<String> schemata = new ArrayList<String>();
    private List<String> languages = new ArrayList<String>();

    /**
     * Duplicates are not checked here; CollectionInfoCacheEntryFactory filters repeated ids before
     * calling this.
     */
    public void addMetadata(String metadataID, String schema, String language) {

        metadataIDs.add(metadataID);
        schemata.add(schema);
        languages.add(language);
    }

    public int getMetadataSize() {

        return metadataIDs.size();
    }

    /**
     * i must be below getMetadataSize(), or the list throws IndexOutOfBoundsException.
     */
    public String getMetadataID(int i) {

        return metadataIDs.get(i);
    }

    public String getSchema(int i) {

        return schemata.get(i);
    }

    public String getLanguage(int i) {

        return languages.get(i);
    }

    /**
     * @return the first index with that schema, -1 when there is none
     */
    public int getIndexOfSchema(String schema) {

        // Several metadata collections can share one schema in different languages, such as dc/en
        // and dc/fr, and only the first one added is found.
        return schemata.indexOf(schema);
    }
}
