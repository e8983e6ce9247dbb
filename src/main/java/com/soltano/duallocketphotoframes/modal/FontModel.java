/*
 * Holds one font name, which FontAdapter lowercases to find that font's asset file.
 */
package com.soltano.duallocketphotoframes.modal;

public class FontModel {
    public String font_name;

    public String getFont_name() {
        return font_name;
    }

    public void setFont_name(String font_name) {
        this.font_name = font_name;
    }
}
