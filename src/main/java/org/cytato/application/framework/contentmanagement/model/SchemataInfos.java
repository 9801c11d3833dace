/*
 * A mutable pair of a schema name and its language, both null until set, reporting one schema and
 * language combination a collection offers.
 */
package org.cytato.application.framework.contentmanagement.model;

/**
 * A metadata schema and its language
 */
public class SchemataInfos {

    private String name;
    private String language;

    public String getName() {

        return name;
    }

    public void setName(String name) {

        this.name = name;
    }

    public String getLanguage() {

        return language;
    }

    public void setLanguage(String language) {

        this.language = language;
    }
}
