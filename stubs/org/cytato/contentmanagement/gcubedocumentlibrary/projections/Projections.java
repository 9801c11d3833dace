// Stand-in for the outside library that cannot be had here: a small in-memory replacement (see README).
package org.cytato.contentmanagement.gcubedocumentlibrary.projections;

public class Projections {

    public static final String NAME = "name";
    public static final String BYTESTREAM = "bytestream";
    public static final String BYTESTREAM_URI = "bytestreamURI";

    public static DocumentProjection document() {

        return new DocumentProjection();
    }

    public static AlternativeProjection alternative() {

        return new AlternativeProjection();
    }

    public static AnnotationProjection annotation() {

        return new AnnotationProjection();
    }

    public static PartProjection part() {

        return new PartProjection();
    }

    public static MetadataProjection metadata() {

        return new MetadataProjection();
    }

    public static String opt(String property) {

        return property;
    }
}
