/*
 * Wraps one Bitmap reference with a getter and setter; the bitmap is stored, not copied.
 */
package com.soltano.duallocketphotoframes.modal;

import android.graphics.Bitmap;

public class SAVEDATA {
    public Bitmap img;

    public Bitmap getImg() {
        return img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }
}
