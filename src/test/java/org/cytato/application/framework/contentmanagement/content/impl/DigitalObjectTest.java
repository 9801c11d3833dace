/*
 * Exercises DigitalObject against the in-memory document store. The tests cover storing and
 * reopening by URI, lookup by name, reading a document and its elements, fallbacks for unknown and
 * web objects, access logging, metadata schemata and records, and thumbnails. Each test takes a
 * fresh collection id from a shared counter, so stored documents never meet across tests, and one
 * fixed session supplies user and scope. Helpers build elements and metadata records with a name,
 * MIME type and UTF-8 content. storeRecords writes two documents whose records span three metadata
 * collections.
 */
package org.cytato.application.framework.contentmanagement.content.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.cytato.application.framework.accesslogger.library.impl.AccessLogger;
import org.cytato.application.framework.contentmanagement.model.SchemataInfos;
import org.cytato.application.framework.core.session.ASLSession;
import org.cytato.contentmanagement.gcubedocumentlibrary.io.DocumentWriter;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToAlternative;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToAnnotation;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToDocument;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToElement;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToMetadata;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToPart;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class DigitalObjectTest {

    private static final ASLSession session = new ASLSession("alice", "/cytato/devVRE");
    /**
     * The counter yields col1, col2, … in call order and is unique within one JVM. The store
     * outlives each test, so a reused id would see earlier documents.
     */
    private static final AtomicInteger collections = new AtomicInteger();

    private static String newCollection() {

        return "col" + collections.incrementAndGet();
    }

    /**
     * Reads the whole stream as one UTF-8 token through the "\\A" delimiter; an empty stream would
     * throw NoSuchElementException.
     */
    private static String read(InputStream in) {

        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Every object stored through this helper is declared text/plain, even the PNG bytes in the
     * thumbnail test.
     */
    private static DigitalObject store(String colID, String name, byte[] content) {

        return DigitalObject.createNewDigitalObject(colID, new ByteArrayInputStream(content), name, session, "text/plain");
    }

    /**
     * Generic so the caller gets back the subtype it passed, ready for the matching list or for
     * setting metadata fields.
     */
    private static <T extends CytaToElement> T element(T element, String name, String mimeType, String content) {

        element.setName(name);
        element.setMimeType(mimeType);
        element.setBytestream(content.getBytes(StandardCharsets.UTF_8));
        return element;
    }

    private static CytaToMetadata record(String metadataColID, String schema, String language, String content) {

        // The record's name is schema.language, for example dc.en, while its metadata collection
        // id is set separately.
        CytaToMetadata metadata = element(new CytaToMetadata(), schema + "." + language, "text/xml", content);
        metadata.setCollectionID(metadataColID);
        metadata.setSchemaName(schema);
        metadata.setLanguage(language);
        return metadata;
    }

    @Test
    public void storedObjectIsReadBackThroughItsUriAndUpdated() throws Exception {

        String colID = newCollection();
        DigitalObject stored = store(colID, "hello.txt", "hello".getBytes(StandardCharsets.UTF_8));
        assertEquals("cms://" + colID + "/" + stored.getObjectId(), stored.getDocumentURI());

        // The boolean constructor opens an object from its URI; the next assertions expect the
        // same object id and the collection taken from it.
        DigitalObject opened = new DigitalObject(session, stored.getDocumentURI(), true);
        assertEquals(stored.getObjectId(), opened.getObjectId());
        assertEquals(colID, opened.getCollectionID());
        assertEquals("hello", read(opened.getObject("")));
        // Expects leading and trailing whitespace around the URI to be ignored.
        assertEquals("hello", read(new DigitalObject(session, " " + stored.getDocumentURI() + "\n", true).getObject("")));

        opened.updateContent(session, "replaced".getBytes(StandardCharsets.UTF_8));
        // Expects the element type "mainDoc" to read the same main content as the empty string,
        // which is now the replaced bytes.
        assertEquals("replaced", read(opened.getObject("mainDoc")));
        // 8 is the UTF-8 byte length of "replaced", so the length must follow the update.
        assertEquals(8, opened.getLength());

        DigitalObject missing = new DigitalObject(session, "cms://" + colID + "/nosuchdocument", true);
        // Updating a document that does not exist must surface as a RuntimeException instead of
        // passing silently.
        assertThrows(RuntimeException.class, () -> missing.updateContent(session, "lost".getBytes(StandardCharsets.UTF_8)));
        InputStream closed = new BufferedInputStream(new ByteArrayInputStream("partial".getBytes(StandardCharsets.UTF_8)));
        // Reads from a closed BufferedInputStream throw IOException. Creation is therefore
        // expected to return null and leave nothing findable under that name.
        closed.close();
        assertNull(DigitalObject.createNewDigitalObject(colID, closed, "broken.txt", session, "text/plain"));
        assertNull(DigitalObject.FindObjectByName("broken.txt", colID, session));
    }

    @Test
    public void objectIsFoundByName() {

        String colID = newCollection();
        DigitalObject stored = store(colID, "report.txt", "the report".getBytes(StandardCharsets.UTF_8));
        // A second object in the same collection makes sure the lookup matches on the name instead
        // of returning the first document.
        store(colID, "other.txt", "other".getBytes(StandardCharsets.UTF_8));

        // FindObjectByName returns the object id, not a URI.
        assertEquals(stored.getObjectId(), DigitalObject.FindObjectByName("report.txt", colID, session));
        assertNull(DigitalObject.FindObjectByName("missing.txt", colID, session));
        // getObjectByName is expected to find any name in the given collection, not only the
        // instance's own object.
        assertEquals("the report", read(stored.getObjectByName("report.txt", colID)));
        assertNull(stored.getObjectByName("missing.txt", colID));
    }

    @Test
    public void documentAndElementsAreReadAndDescribed() throws Exception {

        String colID = newCollection();
        // The document is written directly with DocumentWriter so it can carry one element of each
        // kind, which the store helper cannot add.
        CytaToDocument document = element(new CytaToDocument(), "book.txt", "text/plain", "book");
        document.alternatives().add(element(new CytaToAlternative(), "book.pdf", "application/pdf", "alternative"));
        document.annotations().add(element(new CytaToAnnotation(), "note", "text/plain", "an annotation"));
        document.parts().add(element(new CytaToPart(), "chapter", "text/html", "part one"));
        // The metadata collection id mcol-<colID> keeps this record apart from those of other
        // tests.
        document.metadata().add(record("mcol-" + colID, "dc", "en", "<dc/>"));
        // add returns the new document id, which the three-argument constructor takes together
        // with the collection id.
        String oid = new DocumentWriter(colID, session.getScope()).add(document);

        DigitalObject object = new DigitalObject(session, oid, colID);
        assertEquals("book.txt", object.getName());
        assertEquals("text/plain", object.getMimeType());
        // 4 is the byte length of "book".
        assertEquals(4, object.getLength());
        List<CytaToElement> elements = new ArrayList<CytaToElement>();
        elements.add(document.alternatives().get(0));
        elements.add(document.annotations().get(0));
        elements.add(document.parts().get(0));
        elements.add(document.metadata().get(0));
        String[] kinds = { "alternative", "annotation", "part", "metadata" };
        for (int i = 0; i < kinds.length; i++) {
            CytaToElement stored = elements.get(i);
            DigitalObject element = new DigitalObject(session, object.getDocumentURI() + "/" + stored.id(), true);
            // The kind passed to getObject picks which elements are searched; the first assertion
            // argument names the failing kind.
            assertEquals(kinds[i], new String(stored.bytestream(), StandardCharsets.UTF_8), read(element.getObject(kinds[i])));
            // The element type is set before the descriptive getters, which are expected to
            // describe the element of that kind rather than the document.
            element.setElementType(kinds[i]);
            assertEquals(kinds[i], stored.name(), element.getName());
            assertEquals(kinds[i], stored.mimeType(), element.getMimeType());
            assertEquals(kinds[i], stored.bytestream().length, element.getLength());
        }

        // a new document under the same id: the description stays the cached one
        CytaToDocument replacement = element(new CytaToDocument(oid), "renamed.txt", "text/plain", "new");
        new DocumentWriter(colID, session.getScope()).add(replacement);
        assertEquals("book.txt", object.getName());
    }

    @Test
    public void unknownAndNonCmsObjectsAreDescribedAsUnknown() {

        // A missing document id is expected to give the fallback description: name "unknown", MIME
        // type "unknown/unknown", length -1 and no content stream.
        DigitalObject unknown = new DigitalObject(session, "nosuchdocument", newCollection());
        assertEquals("unknown", unknown.getName());
        assertEquals("unknown/unknown", unknown.getMimeType());
        assertEquals(-1, unknown.getLength());
        assertNull(unknown.getObject(""));

        // A non-cms URI, once trimmed, is expected to be treated as a web link: ids and name
        // "unknown", MIME type text/uri-list and length 0.
        DigitalObject web = new DigitalObject(session, " http://127.0.0.1/page.html ", true);
        assertEquals("unknown", web.getObjectId());
        assertEquals("unknown", web.getCollectionID());
        assertEquals("unknown", web.getName());
        assertEquals("text/uri-list", web.getMimeType());
        assertEquals(0, web.getLength());
    }

    @Test
    public void everyRetrievalIsLoggedForCmsAndHttpObjects() throws Exception {

        // Port 0 lets the system choose a free port, which is read back from getAddress to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page.html", exchange -> {
            byte[] body = "served page".getBytes(StandardCharsets.UTF_8);
            // The length is sent up front so the client reads exactly the body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";
            // An http URL goes through the same constructor as cms URIs; getObject is expected to
            // fetch it over HTTP.
            DigitalObject web = new DigitalObject(session, url, true);
            DigitalObject cms = store(newCollection(), "logged.txt", "logged".getBytes(StandardCharsets.UTF_8));

            // The log file is shared and may hold older lines, so the count is taken just before
            // the two retrievals and exactly two more lines are expected.
            int before = Files.readAllLines(AccessLogger.LOG_FILE.toPath()).size();
            assertEquals("served page", read(web.getObject("")));
            assertEquals("logged", read(cms.getObject("")));
            List<String> lines = Files.readAllLines(AccessLogger.LOG_FILE.toPath());
            assertEquals(before + 2, lines.size());
            String entry = " | alice | /cytato/devVRE | Content_Retrieval | URI = ";
            // Lines appear in retrieval order, the web page first with name "unknown" and then the
            // cms object with its stored name. Matching only the end skips the date prefix.
            assertTrue(lines.get(before), lines.get(before).endsWith(entry + url + ", Name = unknown"));
            assertTrue(lines.get(before + 1), lines.get(before + 1).endsWith(entry + cms.getDocumentURI() + ", Name = logged.txt"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Builds two documents in a fresh collection. The first has dc records in English and French,
     * the second one tei record in English, and each record sits in its own metadata collection
     * named <colID>-<schema>-<language>.
     */
    private static List<DigitalObject> storeRecords() throws Exception {

        String colID = newCollection();
        DocumentWriter writer = new DocumentWriter(colID, session.getScope());
        CytaToDocument first = element(new CytaToDocument(), "first", "text/plain", "first");
        first.metadata().add(record(colID + "-dc-en", "dc", "en", "<dc>first in english</dc>"));
        first.metadata().add(record(colID + "-dc-fr", "dc", "fr", "<dc>premier en francais</dc>"));
        CytaToDocument second = element(new CytaToDocument(), "second", "text/plain", "second");
        second.metadata().add(record(colID + "-tei-en", "tei", "en", "<tei>second</tei>"));
        // Both objects are opened by id and collection id, first then second.
        return Arrays.asList(new DigitalObject(session, writer.add(first), colID), new DigitalObject(session, writer.add(second), colID));
    }

    @Test
    public void collectionSchemataAreListedWithTheirLanguages() throws Exception {

        DigitalObject object = storeRecords().get(0);
        String colID = object.getCollectionID();

        // The list is sorted because its order is not fixed. dc appears twice, once per language
        // collection, so duplicates are expected.
        List<String> schemata = object.getAvailableSchemata();
        Collections.sort(schemata);
        assertEquals(Arrays.asList("dc", "dc", "tei"), schemata);
        HashSet<String> infos = new HashSet<String>();
        for (SchemataInfos info : object.getAvailableSchemataInfos()) {
            infos.add(info.getName() + "/" + info.getLanguage());
        }
        assertEquals(new HashSet<String>(Arrays.asList("dc/en", "dc/fr", "tei/en")), infos);
        assertEquals(new HashSet<String>(Arrays.asList("en", "fr")), new HashSet<String>(object.getSchemaLanguages("dc")));
        // Schema plus language selects the one matching metadata collection id.
        assertEquals(colID + "-dc-fr", object.getMetadataCollectionIdFromSchema("dc", "fr"));
        // There is no French tei record, so the expected result is the empty string, not null.
        assertEquals("", object.getMetadataCollectionIdFromSchema("tei", "fr"));
    }

    @Test
    public void metadataRecordsAreReadBySchemaLanguageAndId() throws Exception {

        List<DigitalObject> objects = storeRecords();
        DigitalObject first = objects.get(0);
        String colID = first.getCollectionID();

        assertEquals("<tei>second</tei>", objects.get(1).getMetadata("tei"));
        assertEquals("<dc>premier en francais</dc>", first.getMetadata("dc", "fr"));
        assertEquals("<dc>first in english</dc>", first.getMetadataFromMetadataID(colID + "-dc-en"));
        // A schema the collection offers but this document lacks, and a schema nobody uses, both
        // give null.
        assertNull(first.getMetadata("tei"));
        assertNull(first.getMetadata("marc"));
    }

    @Test
    public void thumbnailIsTheImageScaledAndNullForText() throws Exception {

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 80x60 blank PNG becomes the object's content.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", png);
        String colID = newCollection();
        DigitalObject image = store(colID, "picture.png", png.toByteArray());

        // Asks for 40x30, half of each side, and passes an empty options string.
        BufferedImage thumbnail = ImageIO.read(new ByteArrayInputStream(image.getThumbnail(40, 30, "")));
        assertEquals(40, thumbnail.getWidth());
        assertEquals(30, thumbnail.getHeight());
        // Text content cannot be decoded as an image, so getThumbnail is expected to return null
        // instead of throwing.
        assertNull(store(colID, "notes.txt", "not an image".getBytes(StandardCharsets.UTF_8)).getThumbnail(40, 30, ""));
    }
}
