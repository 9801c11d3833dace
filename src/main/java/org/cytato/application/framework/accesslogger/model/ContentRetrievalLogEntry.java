/*
 * Holds the URI and name of retrieved content and renders them as the fixed type and the message
 * that AccessLogger writes into its last two fields.
 */
package org.cytato.application.framework.accesslogger.model;

/**
 * An access log entry for the retrieval of an object's content
 */
public class ContentRetrievalLogEntry {

    private String uri;
    private String name;

    public ContentRetrievalLogEntry(String uri, String name) {

        this.uri = uri;
        this.name = name;
    }

    public String getType() {

        return "Content_Retrieval";
    }

    public String getMessage() {

        return "URI = " + uri + ", Name = " + name;
    }
}
