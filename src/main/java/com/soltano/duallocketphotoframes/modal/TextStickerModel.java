package com.soltano.duallocketphotoframes.modal;

import android.graphics.Typeface;

/**
 * What a text sticker was made from, so that it can be edited again. Symbol stickers keep an
 * entry with an empty name and no typeface or colour.
 */
public class TextStickerModel {
    public String name;
    public Typeface typeface;
    public Integer colors;

    public TextStickerModel(String name, Typeface typeface, Integer colors) {
        this.name = name;
        this.typeface = typeface;
        this.colors = colors;
    }

    public String getName() {
        return name;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public Integer getColors() {
        return colors;
    }
}
