/*
 * Declares what a portal uses on a content-manager object: identifying it, reading its content,
 * metadata and thumbnail, keeping a metadata record and HTML text with it, and replacing its
 * content within a user session.
 */
package org.cytato.application.framework.contentmanagement.content;

import java.io.InputStream;
import java.util.List;

import org.cytato.application.framework.core.session.ASLSession;

/**
 * A digital object of the content manager, as a portal reads and shows it
 */
public interface DigitalObjectInfoI {

    String getMetaRecord();

    void setMetaRecord(String metaRecord);

    void setCollectionName(String collectionName);

    String getCollectionName();

    String getDocumentURI();

    void setDocumentURI(String uri);

    List<String> getAvailableSchemata();

    long getLength();

    String getMetadata(String schema);

    String getMimeType();

    InputStream getObject(String elementType);

    void updateContent(ASLSession session, byte[] rawContent);

    InputStream getObjectByName(String name, String collectionName);

    byte[] getThumbnail(int width, int height, String options);

    String getName();

    String getHTMLrepresentation();

    void setHTMLrepresentation(String html);
}
