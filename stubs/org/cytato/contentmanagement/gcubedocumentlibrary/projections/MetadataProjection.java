// Stand-in for the outside library that cannot be had here: a small in-memory replacement (see README).
package org.cytato.contentmanagement.gcubedocumentlibrary.projections;

import java.util.List;

import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToMetadata;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToDocument;

public class MetadataProjection extends ElementProjection<CytaToMetadata> {

    @Override
    public List<CytaToMetadata> elementsOf(CytaToDocument document) {

        return document.metadata();
    }
}
