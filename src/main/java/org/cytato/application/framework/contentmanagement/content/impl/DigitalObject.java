/*
 * Represents one stored content item, identified either by collection ID and object ID or by a
 * URI, and answers questions about it from shared named caches ("collections", "content",
 * "metadata", "thumbnail"). Cache keys are QueryString objects built from the session scope name
 * and these IDs. Collection info is fetched once into colInfo and reused by the schema and
 * metadata lookups, which pair schema, language and metadata collection ID by a common list index.
 * The elementType field, empty by default for the main document, chooses the model class a
 * "content" cache value is cast to in getLength, getMimeType and getName. getObject instead takes
 * the element type as an argument and reads bytes through a DocumentReader; the static helpers
 * find a document by name or add a new one, and updateContent rewrites an existing document's
 * bytes through a DocumentWriter.
 */
package org.cytato.application.framework.contentmanagement.content.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.cytato.application.framework.accesslogger.library.impl.AccessLogger;
import org.cytato.application.framework.accesslogger.model.ContentRetrievalLogEntry;
import org.cytato.application.framework.contentmanagement.cache.factories.CollectionInfoCacheEntryFactory;
import org.cytato.application.framework.contentmanagement.cache.factories.MetadataCacheEntryFactory;
import org.cytato.application.framework.contentmanagement.cache.factories.NewContentInfoCacheEntryFactory;
import org.cytato.application.framework.contentmanagement.cache.factories.ThumbnailCacheEntryFactory;
import org.cytato.application.framework.contentmanagement.content.DigitalObjectInfoI;
import org.cytato.application.framework.contentmanagement.model.CollectionInfo;
import org.cytato.application.framework.contentmanagement.model.SchemataInfos;
import org.cytato.application.framework.core.cache.CachesManager;
import org.cytato.application.framework.core.session.ASLSession;
import org.cytato.application.framework.core.util.QueryString;
import org.cytato.common.core.faults.CYTATOException;
import org.cytato.common.core.scope.CYTATOScopeManager;
import org.cytato.contentmanagement.contentmanager.stubs.calls.ManagerCall;
import org.cytato.contentmanagement.contentmanager.stubs.calls.exceptions.UnknownDocumentException;
import org.cytato.contentmanagement.contentmanager.stubs.calls.iterators.RemoteIterator;
import org.cytato.contentmanagement.contentmanager.stubs.model.protocol.URIs;
import org.cytato.contentmanagement.gcubedocumentlibrary.io.DocumentReader;
import org.cytato.contentmanagement.gcubedocumentlibrary.io.DocumentWriter;
import org.cytato.contentmanagement.gcubedocumentlibrary.projections.AlternativeProjection;
import org.cytato.contentmanagement.gcubedocumentlibrary.projections.AnnotationProjection;
import org.cytato.contentmanagement.gcubedocumentlibrary.projections.DocumentProjection;
import org.cytato.contentmanagement.gcubedocumentlibrary.projections.MetadataProjection;
import org.cytato.contentmanagement.gcubedocumentlibrary.projections.PartProjection;
import org.cytato.contentmanagement.gcubedocumentlibrary.projections.Projections;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToAlternative;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToAnnotation;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToDocument;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToMetadata;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DigitalObject implements DigitalObjectInfoI {

    private static final Logger logger = LoggerFactory.getLogger(DigitalObject.class);

    private static AtomicInteger cmsId = new AtomicInteger(0);

    private ASLSession session;
    /**
     * Empty string and "mainDoc" both mean the main document; "alternative", "annotation",
     * "metadata" and "part" select a sub-element addressed by uri. Any other value makes
     * getLength, getMimeType and getName return their fallback results. It starts as "" rather
     * than null so the equals calls made on it cannot throw.
     */
    private String elementType = "";
    private String oid;
    /**
     * Taken once per instance from the shared access logger; getObject records every retrieval
     * through it before reading any bytes.
     */
    private AccessLogger accessLogger = AccessLogger.getAccessLogger();
    /**
     * Set by the ID constructor only when oid is non-null, otherwise it stays null until
     * setDocumentURI is called. getLength, getMimeType, getName and getObject call startsWith on
     * it, so they need it set.
     */
    private String uri;
    private String colID;
    private String colName;
    /**
     * Filled lazily from the "collections" cache by the first schema or metadata call and never
     * refreshed afterwards, so a collection change is seen only by a new instance.
     */
    private CollectionInfo colInfo;
    private String html;
    private String title;
    private String schema;
    private String rank;
    private String metadataID;
    /**
     * Unlike the other text fields it is not initialised by either constructor, so getMetaRecord
     * returns null until setMetaRecord is called.
     */
    private String metaRecord;

    /**
     * get the oid
     *
     * @return the oid
     */
    public String getObjectId() {

        return oid;
    }

    /**
     * set the oid
     *
     * @param oid , the oid to set
     */
    public void setObjectId(String oid) {

        this.oid = oid;
    }

    /**
     * get the collection ID
     *
     * @return the colID
     */
    public String getCollectionID() {

        return colID;
    }

    /**
     * set the collectionID
     *
     * @param colID
     */
    public void setCollectionID(String colID) {

        this.colID = colID;
    }

    public void setMetadataID(String metadataId) {

        this.metadataID = metadataId;
    }

    public String getMetadataID() {

        return this.metadataID;
    }

    @Override
    public String getMetaRecord() {

        return metaRecord;
    }

    @Override
    public void setMetaRecord(String mr) {

        metaRecord = mr;
    }

    public String getRank() {

        return this.rank;
    }

    public void setRank(String rank) {

        this.rank = rank;
    }

    @Override
    public void setCollectionName(String collectionName) {

        this.colName = collectionName;
    }

    @Override
    public String getCollectionName() {

        return this.colName;
    }

    public String getTitle() {

        return this.title;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public String getSchema() {

        return this.schema;
    }

    public void setSchema(String schema) {

        this.schema = schema;
    }

    /**
     * Builds the item from IDs and derives its cms URI from colID and oid. The text fields are set
     * to "" so their getters return empty strings rather than null; metaRecord is the exception.
     */
    public DigitalObject(ASLSession session, String oid, String colID) {

        this.session = session;
        this.oid = oid;
        this.colID = colID;
        this.metadataID = "";
        System.out.println("The oid is: " + oid);
        if (oid != null) {
            this.uri = URIs.make(colID, oid).toString(); // cms://scopepath/collectionID/oid
        }
        this.html = "";
        this.title = "";
        this.schema = "";
        this.rank = "";
    }

    /**
     * The boolean is never read; it only selects this constructor over the (session, oid, colID)
     * one, whose other arguments are also Strings. uri must be non-null because it is trimmed
     * immediately.
     */
    public DigitalObject(ASLSession session, String uri, boolean isUri) {

        this.session = session;
        this.uri = uri.trim();
        try {
            // For a "cms:" URI both IDs are parsed out of it; if parsing fails the error is only
            // logged and oid and colID stay null. Any other scheme is treated as an external link,
            // and both IDs become "unknown".
            if (this.uri.startsWith("cms:")) {
                logger.debug("Handling cms uri");
                URI theUri = new URI(uri.trim());
                oid = URIs.documentID(theUri);
                logger.debug("The document id resolved from the constructor is: " + oid);
                System.out.println("The document id resolved from the constructor is: " + oid);
                colID = URIs.collectionID(theUri);
            } else {
                logger.debug("Handling a non cms uri");
                oid = "unknown";
                colID = "unknown";
            }
        } catch (URISyntaxException e) {
            logger.error("Error while retrieving document id", e);
        }
        metadataID = "";
        html = "";
        title = "";
        schema = "";
        rank = "";
    }

    @Override
    public String getDocumentURI() {

        return this.uri;
    }

    /**
     * set the document URI
     *
     * @param uri the uri to set
     */
    @Override
    public void setDocumentURI(String uri) {

        // Only the URI changes: oid and colID keep describing the earlier document, and the cache
        // lookups keyed by oid still use them.
        this.uri = uri.trim();
    }

    /**
     * Returns one entry per metadata index in collection order, so a schema stored under several
     * indexes, such as once per language, appears more than once. The lookup of colInfo sits
     * outside any try, so a cache failure propagates to the caller.
     */
    @Override
    public List<String> getAvailableSchemata() {

        if (this.colInfo == null) {
            QueryString query = new QueryString();
            query.addParameter("scope", this.session.getOriginalScopeName());
            query.addParameter("colId", this.colID);
            // The "collections" cache is queried with scope and colId, and its value is cast to
            // CollectionInfo; the same block is repeated at the top of every schema and metadata
            // method.
            this.colInfo = (CollectionInfo) CachesManager.getInstance().getEhcache("collections", new CollectionInfoCacheEntryFactory()).get(query).getValue();
        }
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < colInfo.getMetadataSize(); i++) {
            l.add(colInfo.getSchema(i));
        }

        return l;
    }

    /**
     * Pairs each schema name with the language at the same index. For example, indexes (dc, en)
     * and (dc, fr) give two SchemataInfos, both named dc, with languages en and fr.
     */
    public List<SchemataInfos> getAvailableSchemataInfos() {

        List<SchemataInfos> l = new ArrayList<SchemataInfos>();
        if (this.colInfo == null) {
            QueryString query = new QueryString();
            query.addParameter("scope", this.session.getOriginalScopeName());
            query.addParameter("colId", this.colID);
            this.colInfo = (CollectionInfo) CachesManager.getInstance().getEhcache("collections", new CollectionInfoCacheEntryFactory()).get(query).getValue();
        }
        for (int i = 0; i < colInfo.getMetadataSize(); i++) {
            SchemataInfos infos = new SchemataInfos();
            infos.setName(colInfo.getSchema(i));
            infos.setLanguage(colInfo.getLanguage(i));
            l.add(infos);
        }

        return l;
    }

    /**
     * Returns 0 for a non-cms URI. Otherwise it returns the length recorded in the "content" cache
     * entry for the element selected by the elementType field. It returns -1 for an unrecognised
     * element type, a missing main-document length or any failure, so callers can tell an external
     * link (0) from an unknown length (-1).
     */
    @Override
    public long getLength() {

        if (!uri.startsWith("cms:")) {
            return 0;
        }
        try {
            QueryString query = new QueryString();
            query.addParameter("vre", this.session.getOriginalScopeName());
            query.addParameter("cid", this.colID);
            String docId = null;
            if (elementType.equals("") || elementType.equals("mainDoc")) {
                if (!elementType.equals("") && !elementType.equals("mainDoc")) {
                    docId = getDocumentIdBasedOnElementType();
                } else {
                    docId = oid;
                }
                // The main document's entry is keyed by vre, cid and oid only, unlike the
                // sub-element entries below.
                query.addParameter("oid", docId);
                CytaToDocument docDescription = (CytaToDocument) CachesManager.getInstance().getEhcache("content", new NewContentInfoCacheEntryFactory()).get(query).getObjectValue();
                System.out.println("Asked for document description for document: " + docId);
                // The length arrives as a Long that may be null; mapping null to -1 avoids the
                // NullPointerException that unboxing it on return would throw.
                Long len = docDescription.length();
                return (len == null) ? -1 : len;
            } else if (this.elementType.equals("alternative")) {
                // Sub-element entries are keyed by the full element URI plus the element type, so
                // each element gets its own cache entry, separate from the main document's.
                query.addParameter("uri", uri);
                query.addParameter("elementType", elementType);
                CytaToAlternative docDescription = (CytaToAlternative) CachesManager.getInstance().getEhcache("content", new NewContentInfoCacheEntryFactory()).get(query).getObjectValue();
                return docDescription.length();
            } else if (this.elementType.equals("annotation")) {
                query.addParameter("uri", uri);
                query.addParameter("elementType", elementType);
                CytaToAnnotation docDescription = (CytaToAnnotation) CachesManager.getInstance().getEhcache("content", new NewContentInfoCacheEntryFactory()).get(query).getObjectValue();
                return docDescription.length();
            } else if (this.elementType.equals("metadata")) {
                query.addParameter("uri", uri);
                query.addParameter("elementType", elementType);
                CytaToMetadata docDescription = (CytaToMetadata) CachesManager.getInstance().getEhcache("content", new NewContentInfoCacheEntryFactory()).get(query).getObjectValue();
                return docDescription.length();
            } else if (this.elementType.equals("part")) {
                query.addParameter("uri", uri);
                query.addParameter("elementType", elementType);
                CytaToPart docDescription = (CytaToPart) CachesManager.getInstance().getEhcache("content", new NewContentInfoCacheEntryFactory()).get(query).getObjectValue();
                return docDescription.length();
            }
            return -1;
        } catch (Exception e) {
            logger.error("An error occur while trying to retrieve document's length from cache", e);
        }
        return -1;
    }

    /**
     * Takes the metadata collection ID stored at the index that colInfo reports for the schema and
     * asks the "metadata" cache for this document's record in that collection. Any failure after
     * colInfo is loaded, including a schema colInfo cannot place, is logged and gives null. A
     * failure loading colInfo itself is not caught.
     */
    @Override
    public String getMetadata(String schema) {

        if (this.colInfo == null) {
            QueryString query = new QueryString();
            query.addParameter("scope", this.session.getOriginalScopeName());
            query.addParameter("colId", this.colID);
            this.colInfo = (CollectionInfo) CachesManager.getInstance().getEhcache("collections", new CollectionInfoCacheEntryFactory()).get(query).getValue();
        }
        try {
            QueryString query = new QueryString();
            query.addParameter("vre", this.session.getOriginalScopeName());
            query.addParameter("oid", this.oid);
            query.addParameter("cid", this.colID);
            query.addParameter("metadataColID", colInfo.getMetadataID(colInfo.getIndexOfSchema(schema)));
            logger.debug("metadata collection id: " + colInfo.getMetadataID(colInfo.getIndexOfSchema(schema)));
            return (String) CachesManager.getInstance().getEhcache("metadata", new MetadataCacheEntryFactory()).get(query).getValue();
        } catch (Exception e) {
            logger.error("An error occured while trying to retrieve document's lmetadata from cache", e);
        }
        return null;
    }

    /**
     * Unlike the one-argument overload, this one scans for the first index whose schema and
     * language both match. For example, entries (dc, en, M1) and (dc, fr, M2) with a request for
     * (dc, fr) give metadataColID M2. With no match the cache is still queried, with an empty
     * metadataColID.
     */
    public String getMetadata(String schemaName, String language) {
        if (this.colInfo == null) {
            QueryString query = new QueryString();
            query.addParameter("scope", this.session.getOriginalScopeName());
            query.addParameter("colId", this.colID);
            this.colInfo = (CollectionInfo) CachesManager.getInstance().getEhcache("collections", new CollectionInfoCacheEntryFactory()).get(query).getValue();
        }
        try {
            QueryString query = new QueryString();
            query.addParameter("vre", this.session.getOriginalScopeName());
            query.addParameter("oid", this.oid);
            query.addParameter("cid", this.colID);
            String metadataId = "";
            for (int i = 0; i < colInfo.getMetadataSize(); i++) {
                if (colInfo.getSchema(i).equals(schemaName) && colInfo.getLanguage(i).equals(language)) {
                    metadataId = colInfo.getMetadataID(i);
                    break;
                }
            }
            query.addParameter("metadataColID", metadataId);
            logger.debug("metadata collection id: " + metadataId);
            return (String) CachesManager.getInstance().getEhcache("metadata", new MetadataCacheEntryFactory()).get(query).getValue();
        } catch (Exception e) {
            logger.error("An error occured while trying to retrieve document's metadata from cache", e);
        }
        return null;
    }

    /**
     * Uses the same first-match scan as getMetadata(schemaName, language) but returns the metadata
     * collection ID instead of fetching the record. It returns "" when no index matches both the
     * schema and the language.
     */
    public String getMetadataCollectionIdFromSchema(String schemaName, String schemaLanguage) {
        if (this.colInfo == null) {
            QueryString query = new QueryString();
            query.addParameter("scope", this.session.getOriginalScopeName());
            query.addParameter("colId", this.colID);
            this.colInfo = (CollectionInfo) CachesManager.getInstance().getEhcache("collections", new CollectionInfoCacheEntryFactory()).get(query).getValue();
        }
        String metadataId = "";
        System.out.println("La the schemaName is: " + schemaName + " " + schemaLanguage);
        for (int i = 0; i < colInfo.getMetadataSize(); i++) {
            System.out.println("Now it is: " + colInfo.getSchema(i) + " " + colInfo.getLanguage(i));
            if (colInfo.getSchema(i).equals(schemaName) && colInfo.getLanguage(i).equals(schemaLanguage)) {
                metadataId = colInfo.getMetadataID(i);
                System.out.println("The returned metadata id is: " + metadataId);
                break;
            }
        }
        return metadataId;
    }

    /**
     * Uses mid as given, without checking it against colInfo. Nothing here is wrapped in try, so
     * cache failures reach the caller instead of becoming null as they do in getMetadata.
     */
    public String getMetadataFromMetadataID(String mid) {
        if (this.colInfo == null) {
            QueryString query = new QueryString();
            query.addParameter("scope", this.session.getOriginalScopeName());
            query.addParameter("colId", this.colID);
            this.colInfo = (CollectionInfo) CachesManager.getInstance().getEhcache("collections", new CollectionInfoCacheEntryFactory()).get(query).getValue();
        }
        QueryString query = new QueryString();
        query.addParameter("vre", this.session.getOriginalScopeName());
        query.addParameter("oid", this.oid);
        query.addParameter("cid", this.colID);
        query.addParameter("metadataColID", mid);
        return ((String) CachesManager.getInstance().getEhcache("metadata", new MetadataCacheEntryFactory()).get(query).getValue());

    }

    /**
     * Collects the language of every index whose schema equals the argument, in index order. The
     * result is an empty Vector when the schema is absent and may hold repeats if the same pair is
     * stored twice.
     */
    public Vector<String> getSchemaLanguages(String schema) {

        if (this.colInfo == null) {
            QueryString query = new QueryString();
            query.addParameter("scope", this.session.getOriginalScopeName());
            query.addParameter("colId", this.colID);
            this.colInfo = (CollectionInfo) CachesManager.getInstance().getEhcache("collections", new CollectionInfoCacheEntryFactory()).get(query).getValue();
        }
        Vector<String> languages = new Vector<String>();
        for (int i = 0; i < colInfo.getMetadataSize(); i++) {
            if (colInfo.getSchema(i).equals(schema)) {
                languages.add(colInfo.getLanguage(i));
            }
        }
        return languages;
    }

    /**
     * A non-cms URI is reported as "text/uri-list" because such an item is a link, not stored
     * content. Cached items use the same key scheme and elementType dispatch as getLength. An
     * unrecognised type or any failure gives "unknown/unknown".
     */
    @Override
    public String getMimeType() {

        if (!uri.startsWith("cms:")) {
            return "text/uri-list";
        }
        try {
            System.out.println("Getting mime type for elementType: " + this.elementType);
            QueryString query = new QueryString();
            query.addParameter("vre", this.session.getOriginalScopeName());
            query.addParameter("cid", this.colID);
            if (this.elementType.equals("") || this.elementType.equals("mainDoc")) {
                String docId = null;
                if (elementType.equals("") || elementType.equals("mainDoc")) {
                    docId = oid;
                } else {
                    docId = getDocumentIdBasedOnElementType();
                }
                query.addParameter("oid", docId);
                // The main document's description is read from the entry keyed by vre, cid and oid
                // and cast to the document class.
                CytaToDocument docDescription = (CytaToDocument) CachesManager.getInstance().getEhcache("content", new NewContentInfoCacheEntryFactory()).get(query).getObjectValue();
                return docDescription.mimeType();
            } else if (this.elementType.equals("alternative")) {
                query.addParameter("uri", uri);
                query.addParameter("elementType", elementType);
                if (CachesManager.getInstance().getEhcache("content", new NewContentInfoCacheEntryFactory()) == null) {
                    System.out.println("The cache is null!!");
                } else {
                    System.out.println("The cache is not null!!");
                }
                if (CachesManager.getInstance().getEhcache("content", new NewContentInfoCacheEntryFactory()).get(query) == null) {
                    System.out.println("NUKKKKK");
                } else {
                    System.out.println("Not NUK");
                }
                // The cache entry for an alternative is keyed by uri and elementType; the checks
                // above only print diagnostics and do not change the result.
                CytaToAlternative docDescription = (CytaToAlternative) CachesManager.getInstance().getEhcache("content", new NewContentInfoCacheEntryFactory()).get(query).getObjectValue();
                System.out.println("Reaching here");
                return docDescription.mimeType();
            } else if (this.elementType.equals("annotation")) {
                // Annotation, metadata and part elements follow the same uri-plus-type keying,
                // each cast to its own model class.
                query.addParameter("uri", uri);
                query.addParameter("elementType", elementType);
                CytaToAnnotation docDescription = (CytaToAnnotation) CachesManager.getInstance().getEhcache("content", new NewContentInfoCacheEntryFactory()).get(query).getObjectValue();
                return docDescription.mimeType();
            } else if (this.elementType.equals("metadata")) {
                query.addParameter("uri", uri);
                query.addParameter("elementType", elementType);
                CytaToMetadata docDescription = (CytaToMetadata) CachesManager.getInstance().getEhcache("content", new NewContentInfoCacheEntryFactory()).get(query).getObjectValue();
                return docDescription.mimeType();
            } else if (this.elementType.equals("part")) {
                query.addParameter("uri", uri);
                query.addParameter("elementType", elementType);
                CytaToPart docDescription = (CytaToPart) CachesManager.getInstance().getEhcache("content", new NewContentInfoCacheEntryFactory()).get(query).getObjectValue();
                return docDescription.mimeType();
            }
            return "unknown/unknown";
        } catch (Exception e) {
            logger.error("An error occured while trying to retrieve document's mime type from cache", e);
            e.printStackTrace();
        }
        return "unknown/unknown";
    }

    @Override
    public InputStream getObject(String elementType) {

        // Sets the standard java.protocol.handler.pkgs system property, which makes java.net.URL
        // look for stream handlers in the named package. The setting is JVM-wide and replaces any
        // earlier value of the property.
        System.setProperty("java.protocol.handler.pkgs", "org.cytato.contentmanagement.storagelayer.storagemanagementservice.stubs.protocol");
        // get the document from the content manager
        logger.debug("Inside getObject " + this.oid + " " + this.colID);
        System.out.println("Inside getObject " + this.oid + " " + this.colID);
        // The access-log entry is written before any content is read. Its name comes from getName,
        // which follows the elementType field, while the bytes returned follow the elementType
        // parameter.
        String name = getName();
        ContentRetrievalLogEntry contentEntry = new ContentRetrievalLogEntry(uri, name);
        accessLogger.logEntry(this.session.getUsername(), this.session.getScopeName(), contentEntry);
        DocumentReader reader = null;
        try {
            // If the reader cannot be created it stays null; the calls on it below then fail
            // inside their own try blocks, and the method returns null.
            reader = new DocumentReader(this.colID, this.session.getScope());
        } catch (Exception e) {
            e.printStackTrace();
        }
        CytaToDocument doc = null;
        // Both "mainDoc" and "" select the whole document, matching the convention of the
        // elementType field.
        if (elementType.equals("mainDoc") || elementType.equals("")) {
            try {
                // Requests the document by oid with its bytestream URI and bytestream added as
                // optional projections; each failure type is only logged, leaving doc null.
                doc = reader.get(this.oid, Projections.document().with(Projections.opt(Projections.BYTESTREAM_URI), Projections.opt(Projections.BYTESTREAM)));
            } catch (UnknownDocumentException e) {
                logger.error("An error occured while getting content from CM", e);
            } catch (ManagerCall.DiscoveryException e) {
                logger.error("An error occured while getting content from CM", e);
            } catch (CYTATOException e) {
                logger.error("An error occured while getting content from CM", e);
            } catch (Exception e) {
                logger.error("An error occured while getting content from CM", e);
            }
            logger.debug("The oid is: " + oid + " and the colid is: " + colID);
            try {
                // The default scope is set to the session's scope before the bytes are resolved,
                // so the resolution runs under the same scope the reader was created with.
                CYTATOScopeManager.DEFAULT.setScope(this.session.getScope());
                // A non-cms URI is fetched directly over HTTP and the connection's stream is
                // returned; an IOException here is printed and the method returns null.
                if (!uri.startsWith("cms:")) {
                    URLEncoder.encode(this.uri, "UTF-8");
                    URL url = new URL(uri);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    return conn.getInputStream();
                } else if (doc != null) {
                    return doc.resolveBytestream();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            try {
                // Sub-elements are resolved from this.uri, which must be the element's own cms
                // URI, with the projection for that type. Their whole bytestream array is then
                // wrapped in memory; an unrecognised type or any failure gives null.
                if (elementType.equals("alternative")) {
                    AlternativeProjection alP = Projections.alternative();
                    URI elementUri = new URI(this.uri);
                    CytaToAlternative alternative = reader.resolve(elementUri, alP);
                    return new ByteArrayInputStream(alternative.bytestream());
                } else if (elementType.equals("annotation")) {
                    AnnotationProjection ap = Projections.annotation();
                    URI elementUri = new URI(this.uri);
                    CytaToAnnotation annotation = reader.resolve(elementUri, ap);
                    return new ByteArrayInputStream(annotation.bytestream());
                } else if (elementType.equals("part")) {
                    PartProjection pp = Projections.part();
                    URI elementUri = new URI(this.uri);
                    CytaToPart part = reader.resolve(elementUri, pp);
                    return new ByteArrayInputStream(part.bytestream());
                } else if (elementType.equals("metadata")) {
                    MetadataProjection mp = Projections.metadata();
                    URI elementUri = new URI(this.uri);
                    CytaToMetadata metadata = reader.resolve(elementUri, mp);
                    return new ByteArrayInputStream(metadata.bytestream());
                }
            } catch (Exception e) {
                logger.error("Error while retrieving content", e);
            }
            return null;
        }
    }

    /**
     * Resolves this.uri as the element named by the elementType field and returns that element's
     * own ID. It returns null for the main document, an unrecognised type or any failure,
     * including a reader that could not be created.
     */
    private String getDocumentIdBasedOnElementType() {

        DocumentReader reader = null;
        try {
            reader = new DocumentReader(this.colID, this.session.getScope());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (elementType.equals("alternative")) {
                AlternativeProjection alP = Projections.alternative();
                URI elementUri = new URI(this.uri);
                CytaToAlternative alternative = reader.resolve(elementUri, alP);
                return alternative.id();
            } else if (elementType.equals("annotation")) {
                AnnotationProjection ap = Projections.annotation();
                URI elementUri = new URI(this.uri);
                CytaToAnnotation annotation = reader.resolve(elementUri, ap);
                return annotation.id();
            } else if (elementType.equals("part")) {
                PartProjection pp = Projections.part();
                URI elementUri = new URI(this.uri);
                CytaToPart part = reader.resolve(elementUri, pp);
                return part.id();
            } else if (elementType.equals("metadata")) {
                MetadataProjection mp = Projections.metadata();
                URI elementUri = new URI(this.uri);
                CytaToMetadata metadata = reader.resolve(elementUri, mp);
                return metadata.id();
            }
        } catch (Exception e) {
            logger.error("Error while getting document id for that element type", e);
        }
        return null;
    }

    /**
     * Writes rawContent as the new bytes of document oid in colID. It uses the scope of the
     * session argument, not this.session.
     */
    @Override
    public void updateContent(ASLSession session, byte[] rawContent) {

        CytaToDocument virtualDocument = new CytaToDocument(oid);
        // The bytestream is set to an empty array before trackChanges and to rawContent after it,
        // so the new bytes are recorded as a change made while tracking is on; this order must be
        // kept.
        virtualDocument.setBytestream(new byte[0]);
        try {
            virtualDocument.trackChanges();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        virtualDocument.setBytestream(rawContent);
        DocumentWriter docWriter = null;
        try {
            docWriter = new DocumentWriter(colID, session.getScope());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Every failure of the update, including one caused by a writer that could not be created
        // above, ends in a RuntimeException that names oid.
        try {
            docWriter.update(virtualDocument);
        } catch (ManagerCall.DiscoveryException e) {
            e.printStackTrace();
            throw new RuntimeException("Failed to update the content of document " + oid, e);
        } catch (CYTATOException e) {
            e.printStackTrace();
            throw new RuntimeException("Failed to update the content of document " + oid, e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new RuntimeException("Failed to update the content of document " + oid, e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Failed to update the content of document " + oid, e);
        }
    }

    /**
     * @param name
     * @param collectionID
     * @param ses
     * @return the OID of the document with the given name. Returns null if
     * document do not exists
     */
    public static String FindObjectByName(String name, String collectionID, ASLSession ses) {

        CytaToDocument document = null;
        try {
            DocumentReader reader = new DocumentReader(collectionID, ses.getScope());
            DocumentProjection projection = Projections.document().withValue(Projections.NAME, name);
            RemoteIterator<CytaToDocument> documentIterator = reader.get(projection);
            if (!documentIterator.hasNext()) {
                logger.debug("There are no documents with the name --> " + name);
                return null;
            }
            document = documentIterator.next();
            logger.debug("Found the document with ID: " + document.id() + " and name: " + name);
        } catch (Exception e) {
            logger.error("Failed to find the ID of the document with name: " + name + ". An exception was thrown", e);
            e.printStackTrace();
            return null;
        }
        return document.id();
    }

    /**
     * collectionName is passed on as a collection ID, both to the lookup and to the new instance.
     * The match is read as a whole main document through getObject(""), and the result is null
     * when no document has that name.
     */
    @Override
    public InputStream getObjectByName(String name, String collectionName) {

        String objectID = FindObjectByName(name, collectionName, this.session);
        return (objectID == null) ? null : new DigitalObject(this.session, objectID, collectionName).getObject("");
    }

    /**
     * Width and height go into the key as decimal strings, so 120 and 90 become "120" and "90".
     * Each size and options combination is therefore cached separately for the same document, and
     * any failure is logged and gives null.
     */
    @Override
    public byte[] getThumbnail(int width, int height, String options) {

        System.out.println("Thumbnail asked");
        try {
            QueryString query = new QueryString();
            query.addParameter("vre", this.session.getOriginalScopeName());
            query.addParameter("oid", this.oid);
            query.addParameter("cid", this.colID);
            query.addParameter("width", "" + width);
            query.addParameter("height", "" + height);
            query.addParameter("thumbOptions", options);
            return ((byte[]) CachesManager.getInstance().getEhcache("thumbnail", new ThumbnailCacheEntryFactory()).get(query).getValue());
        } catch (Exception e) {
            logger.error("an error occred while trying to retrieve the thumbnail from cache", e);
        }
        return null;
    }

    /**
     * Returns "unknown" for a non-cms URI, an unrecognised element type or any failure. Otherwise
     * it returns the name in the "content" cache entry selected by elementType, keyed exactly as
     * in getLength.
     */
    @Override
    public String getName() {

        if (!uri.startsWith("cms:")) {
            return "unknown";
        }
        try {
            QueryString query = new QueryString();
            query.addParameter("vre", this.session.getOriginalScopeName());
            query.addParameter("cid", this.colID);
            if (this.elementType.equals("") || this.elementType.equals("mainDoc")) {
                query.addParameter("oid", oid);
                CytaToDocument docDescription = (CytaToDocument) CachesManager.getInstance().getEhcache("content", new NewContentInfoCacheEntryFactory()).get(query).getObjectValue();
                return docDescription.name();
            } else if (this.elementType.equals("alternative")) {
                query.addParameter("uri", uri);
                query.addParameter("elementType", elementType);
                CytaToAlternative docDescription = (CytaToAlternative) CachesManager.getInstance().getEhcache("content", new NewContentInfoCacheEntryFactory()).get(query).getObjectValue();
                return docDescription.name();
            } else if (this.elementType.equals("annotation")) {
                query.addParameter("uri", uri);
                query.addParameter("elementType", elementType);
                CytaToAnnotation docDescription = (CytaToAnnotation) CachesManager.getInstance().getEhcache("content", new NewContentInfoCacheEntryFactory()).get(query).getObjectValue();
                return docDescription.name();
            } else if (this.elementType.equals("metadata")) {
                query.addParameter("uri", uri);
                query.addParameter("elementType", elementType);
                CytaToMetadata docDescription = (CytaToMetadata) CachesManager.getInstance().getEhcache("content", new NewContentInfoCacheEntryFactory()).get(query).getObjectValue();
                return docDescription.name();
            } else if (this.elementType.equals("part")) {
                query.addParameter("uri", uri);
                query.addParameter("elementType", elementType);
                CytaToPart docDescription = (CytaToPart) CachesManager.getInstance().getEhcache("content", new NewContentInfoCacheEntryFactory()).get(query).getObjectValue();
                return docDescription.name();
            }
            return "unknown";
        } catch (Exception e) {
            logger.error("An error occured while trying to retrieve document's name from cache", e);
        }
        return "unknown";
    }

    @Override
    public String getHTMLrepresentation() {

        return this.html;
    }

    @Override
    public void setHTMLrepresentation(String html) {

        this.html = html;
    }

    /**
     * @return the new object, or null if its content could not be read or stored
     */
    public static DigitalObject createNewDigitalObject(String collectionID, InputStream content, String fileName, ASLSession session, String mimeType) {

        ByteArrayOutputStream temp = new ByteArrayOutputStream();
        byte buffer[] = new byte[512];
        try {
            int c;
            // read returns up to 512 bytes per call and -1 at the end. A 1300-byte stream is
            // copied as 512, 512 and 276 bytes, and the fourth read returns -1.
            while ((c = content.read(buffer, 0, buffer.length)) != -1) {
                temp.write(buffer, 0, c);
            }
        } catch (IOException e1) {
            logger.error("failed to read content to be added", e1);
            return null;

        }
        DocumentWriter writer = null;
        try {
            writer = new DocumentWriter(collectionID, session.getScope());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // No ID is set on the new document; the ID comes back from writer.add.
        CytaToDocument document = new CytaToDocument();
        document.setCollectionID(collectionID);
        document.setName(fileName);
        document.setBytestream(temp.toByteArray());
        document.setMimeType(mimeType);
        String objectID = null;
        // Any failure of add, including one caused by a writer that could not be created above, is
        // printed and leaves objectID null, so the method returns null.
        try {
            objectID = writer.add(document);
        } catch (ManagerCall.DiscoveryException e) {
            e.printStackTrace();
        } catch (CYTATOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (objectID == null) ? null : new DigitalObject(session, objectID, collectionID);
    }

    public String getElementType() {

        return elementType;
    }

    /**
     * Changes which cache entry getLength, getMimeType and getName read, and so the name getObject
     * logs. It does not change which bytes getObject returns, since getObject uses its own
     * parameter.
     */
    public void setElementType(String elementType) {

        this.elementType = elementType;
    }
}
