// Stand-in for the outside library that cannot be had here: a small in-memory replacement (see README).
package org.cytato.contentmanagement.gcubedocumentlibrary.io;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cytato.common.core.faults.CYTATOException;
import org.cytato.contentmanagement.contentmanager.stubs.calls.exceptions.UnknownDocumentException;
import org.cytato.contentmanagement.contentmanager.stubs.calls.iterators.RemoteIterator;
import org.cytato.contentmanagement.contentmanager.stubs.model.protocol.URIs;
import org.cytato.contentmanagement.gcubedocumentlibrary.projections.DocumentProjection;
import org.cytato.contentmanagement.gcubedocumentlibrary.projections.ElementProjection;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToDocument;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToElement;

public class DocumentReader {

    /**
     * The content manager service: collection id to the documents of that collection, by document id.
     */
    private static final Map<String, Map<String, CytaToDocument>> COLLECTIONS = new ConcurrentHashMap<String, Map<String, CytaToDocument>>();

    private final String collectionID;

    /**
     * In this stub the scope is ignored and all readers share one static map per JVM, while the
     * library's reader works against the content manager found in the given scope.
     */
    public DocumentReader(String collectionID, String scope) {

        this.collectionID = collectionID;
    }

    static Map<String, CytaToDocument> collection(String collectionID) {

        COLLECTIONS.putIfAbsent(collectionID, new ConcurrentHashMap<String, CytaToDocument>());
        return COLLECTIONS.get(collectionID);
    }

    static CytaToDocument find(String collectionID, String documentID) throws UnknownDocumentException {

        CytaToDocument document = collection(collectionID).get(documentID);
        if (document == null) {
            throw new UnknownDocumentException("No document " + documentID + " in collection " + collectionID);
        }
        return document;
    }

    /**
     * In this stub the projection is not applied and the whole stored document comes back, whereas
     * the library's projections select which parts of a document are retrieved.
     */
    public CytaToDocument get(String documentID, DocumentProjection projection) throws CYTATOException {

        return find(collectionID, documentID);
    }

    public RemoteIterator<CytaToDocument> get(DocumentProjection projection) throws CYTATOException {

        List<CytaToDocument> matches = new ArrayList<CytaToDocument>();
        for (CytaToDocument document : collection(collectionID).values()) {
            if (projection.matches(document)) {
                matches.add(document);
            }
        }
        return new RemoteIterator<CytaToDocument>(matches.iterator());
    }

    public <T extends CytaToElement> T resolve(URI uri, ElementProjection<T> projection) throws CYTATOException {

        String elementID = URIs.elementID(uri);
        for (T element : projection.elementsOf(find(URIs.collectionID(uri), URIs.documentID(uri)))) {
            if (element.id().equals(elementID)) {
                return element;
            }
        }
        throw new UnknownDocumentException("No element of that kind at " + uri);
    }
}
