// Stand-in for the outside library that cannot be had here: a small in-memory replacement (see README).
package org.cytato.contentmanagement.contentmanager.stubs.model.protocol;

import java.net.URI;

/**
 * cms://collectionID/documentID for a document, cms://collectionID/documentID/elementID for one of its elements.
 */
public class URIs {

    public static URI make(String collectionID, String documentID) {

        return URI.create("cms://" + collectionID + "/" + documentID);
    }

    public static String collectionID(URI uri) {

        return uri.getAuthority();
    }

    public static String documentID(URI uri) {

        return pathSegment(uri, 1);
    }

    public static String elementID(URI uri) {

        return pathSegment(uri, 2);
    }

    private static String pathSegment(URI uri, int index) {

        String[] segments = uri.getPath().split("/");
        return (index < segments.length) ? segments[index] : null;
    }
}
