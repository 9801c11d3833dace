// Stand-in for the outside library that cannot be had here: a small in-memory replacement (see README).
package org.cytato.contentmanagement.gcubedocumentlibrary.projections;

import java.util.List;

import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToAlternative;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToDocument;

public class AlternativeProjection extends ElementProjection<CytaToAlternative> {

    @Override
    public List<CytaToAlternative> elementsOf(CytaToDocument document) {

        return document.alternatives();
    }
}
