/*
 * Holds one name string, set through its only method.
 */
package com.soltano.duallocketphotoframes.modal;

public class SymbolGridModel {
    public String font_name;

    public void setFont_name(String font_name) {
        this.font_name = font_name;
    }
}
