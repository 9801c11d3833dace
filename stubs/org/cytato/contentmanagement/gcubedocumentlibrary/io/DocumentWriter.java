// Stand-in for the outside library that cannot be had here: a small in-memory replacement (see README).
package org.cytato.contentmanagement.gcubedocumentlibrary.io;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.cytato.common.core.faults.CYTATOException;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToDocument;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToElement;

public class DocumentWriter {

    private final String collectionID;

    public DocumentWriter(String collectionID, String scope) {

        this.collectionID = collectionID;
    }

    /**
     * stores the document in the collection, with a new id for it and each of its elements that has none
     *
     * @return the document's id
     */
    public String add(CytaToDocument document) throws CYTATOException {

        List<CytaToElement> elements = new ArrayList<CytaToElement>();
        elements.add(document);
        elements.addAll(document.alternatives());
        elements.addAll(document.annotations());
        elements.addAll(document.parts());
        elements.addAll(document.metadata());
        for (CytaToElement element : elements) {
            if (element.id() == null) {
                element.setId(UUID.randomUUID().toString());
            }
        }
        document.setCollectionID(collectionID);
        DocumentReader.collection(collectionID).put(document.id(), document);
        return document.id();
    }

    /**
     * applies the name, mime type and bytestream set on a change set to the stored document with its id
     */
    public void update(CytaToDocument changes) throws CYTATOException {

        if (!changes.isChangeSet()) {
            throw new IllegalArgumentException("Not a change set: call trackChanges() first");
        }
        CytaToDocument stored = DocumentReader.find(collectionID, changes.id());
        if (changes.name() != null) {
            stored.setName(changes.name());
        }
        if (changes.mimeType() != null) {
            stored.setMimeType(changes.mimeType());
        }
        if (changes.bytestream() != null) {
            stored.setBytestream(changes.bytestream());
        }
    }
}
