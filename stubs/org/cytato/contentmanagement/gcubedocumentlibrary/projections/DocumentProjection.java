// Stand-in for the outside library that cannot be had here: a small in-memory replacement (see README).
package org.cytato.contentmanagement.gcubedocumentlibrary.projections;

import java.util.HashMap;
import java.util.Map;

import org.cytato.contentmanagement.gcubemodellibrary.elements.CytaToDocument;

/**
 * The in-memory store always hands back whole documents: only the values given with withValue select documents.
 */
public class DocumentProjection {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public DocumentProjection with(String... properties) {

        return this;
    }

    public DocumentProjection withValue(String property, Object value) {

        values.put(property, value);
        return this;
    }

    public boolean matches(CytaToDocument document) {

        return !values.containsKey(Projections.NAME) || values.get(Projections.NAME).equals(document.name());
    }
}
