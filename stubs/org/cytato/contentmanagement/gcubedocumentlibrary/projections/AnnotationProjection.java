// Stand-in for the outside library that cannot be had here: a small in-memory replacement (see README).
package org.cytato.contentmanagement.gcubedocumentlibrary.projections;

import java.util.List;

import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToAnnotation;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToDocument;

public class AnnotationProjection extends ElementProjection<CytaToAnnotation> {

    @Override
    public List<CytaToAnnotation> elementsOf(CytaToDocument document) {

        return document.annotations();
    }
}
