// Stand-in for the outside library that cannot be had here: a small in-memory replacement (see README).
package org.cytato.contentmanagement.gcubemodellibrary.elements;

public abstract class CytaToElement {

    private String id;
    private String collectionID;
    private String name;
    private String mimeType;
    private byte[] bytestream;

    public String id() {

        return id;
    }

    public void setId(String id) {

        this.id = id;
    }

    public String collectionID() {

        return collectionID;
    }

    public void setCollectionID(String collectionID) {

        this.collectionID = collectionID;
    }

    public String name() {

        return name;
    }

    public void setName(String name) {

        this.name = name;
    }

    public String mimeType() {

        return mimeType;
    }

    public void setMimeType(String mimeType) {

        this.mimeType = mimeType;
    }

    public byte[] bytestream() {

        return bytestream;
    }

    public void setBytestream(byte[] bytestream) {

        this.bytestream = bytestream;
    }

    /**
     * @return the number of bytes, null when there is no bytestream
     */
    public Long length() {

        return (bytestream == null) ? null : Long.valueOf(bytestream.length);
    }
}
