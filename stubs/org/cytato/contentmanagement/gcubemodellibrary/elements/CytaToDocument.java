// Stand-in for the outside library that cannot be had here: a small in-memory replacement (see README).
package org.cytato.contentmanagement.gcubemodellibrary.elements;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CytaToDocument extends CytaToElement {

    private final List<CytaToAlternative> alternatives = new ArrayList<CytaToAlternative>();
    private final List<CytaToAnnotation> annotations = new ArrayList<CytaToAnnotation>();
    private final List<CytaToPart> parts = new ArrayList<CytaToPart>();
    private final List<CytaToMetadata> metadata = new ArrayList<CytaToMetadata>();
    private boolean changeSet;

    public CytaToDocument() {

    }

    public CytaToDocument(String id) {

        setId(id);
    }

    public InputStream resolveBytestream() {

        return new ByteArrayInputStream(bytestream());
    }

    /**
     * marks this document as a set of changes to the stored document with its id
     */
    public void trackChanges() {

        changeSet = true;
    }

    public boolean isChangeSet() {

        return changeSet;
    }

    public List<CytaToAlternative> alternatives() {

        return alternatives;
    }

    public List<CytaToAnnotation> annotations() {

        return annotations;
    }

    public List<CytaToPart> parts() {

        return parts;
    }

    public List<CytaToMetadata> metadata() {

        return metadata;
    }
}
