// Stand-in for the outside library that cannot be had here: a small in-memory replacement (see README).
package org.cytato.contentmanagement.gcubedocumentlibrary.projections;

import java.util.List;

import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToDocument;
import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToElement;

/**
 * Projects a document on its elements of one kind.
 */
public abstract class ElementProjection<T extends CytaToElement> {

    public abstract List<T> elementsOf(CytaToDocument document);
}
