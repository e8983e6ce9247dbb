/*
 * Single no-argument callback used to signal that a drawing changed.
 */
package com.soltano.duallocketphotoframes.Listeners;

public interface OnDrawChangedListener {
    void onDrawChanged();
}
