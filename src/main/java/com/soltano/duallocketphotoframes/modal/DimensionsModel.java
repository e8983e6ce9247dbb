package com.soltano.duallocketphotoframes.modal;

/**
 * A slot of a frame, in the frame image's 480-unit reference width.
 */
public class DimensionsModel {
    public int width, height, x, y;

    public DimensionsModel(int width, int height, int x, int y) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
