/*
 * Holds one photo's id, album name and URI string, all filled through setters after the
 * no-argument constructor.
 */
package com.soltano.duallocketphotoframes.modal;

public class PhonePhoto {
    public int id;
    public String albumName;
    public String photoUri;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }
}
