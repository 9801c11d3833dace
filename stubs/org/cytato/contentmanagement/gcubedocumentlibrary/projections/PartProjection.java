// Stand-in for the outside library that cannot be had here: a small in-memory replacement (see README).
package org.cytato.contentmanagement.gcubedocumentlibrary.projections;

import java.util.List;

import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToPart;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToDocument;

public class PartProjection extends ElementProjection<CytaToPart> {

    @Override
    public List<CytaToPart> elementsOf(CytaToDocument document) {

        return document.parts();
    }
}
