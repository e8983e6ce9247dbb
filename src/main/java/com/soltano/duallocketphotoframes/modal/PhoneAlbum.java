/*
 * Holds one album: a numeric id, a display name, a cover URI string and its photos. The photo
 * Vector is created with the object and has no setter, so callers fill it through
 * getAlbumPhotos(); Vector's methods are synchronised.
 */
package com.soltano.duallocketphotoframes.modal;

import java.util.Vector;

public class PhoneAlbum {
    public int id;
    public String name;
    public String coverUri;
    public Vector<PhonePhoto> albumPhotos = new Vector<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public Vector<PhonePhoto> getAlbumPhotos() {
        return albumPhotos;
    }
}
