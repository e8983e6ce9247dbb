package com.soltano.duallocketphotoframes.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Something placed on a StickerView. Its matrix maps the sticker's own box, (0, 0) to
 * (getWidth(), getHeight()), onto the view.
 */
public abstract class Sticker {
    public Matrix matrix = new Matrix();
    public String tag;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);

    public Matrix getMatrix() {
        return matrix;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The four corners of the sticker on the view, clockwise from top left, as x, y pairs.
     */
    public float[] getMappedCorners() {
        float[] corners = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
