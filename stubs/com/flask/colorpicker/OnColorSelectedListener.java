package com.flask.colorpicker;

/**
 * Stand-in for the colour picker library (not served here): told of each swatch the user taps.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
