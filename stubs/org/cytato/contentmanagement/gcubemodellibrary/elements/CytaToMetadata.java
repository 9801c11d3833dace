// Stand-in for the outside library that cannot be had here: a small in-memory replacement (see README).
package org.cytato.contentmanagement.gcubemodellibrary.elements;

/**
 * A metadata record of a document; its collection id is the id of the metadata collection that it belongs to.
 */
public class CytaToMetadata extends CytaToElement {

    private String schemaName;
    private String language;

    public String schemaName() {

        return schemaName;
    }

    public void setSchemaName(String schemaName) {

        this.schemaName = schemaName;
    }

    public String language() {

        return language;
    }

    public void setLanguage(String language) {

        this.language = language;
    }
}
