package com.soltano.duallocketphotoframes.common;

/**
 * Callbacks that the adapters hand back to their screens.
 */
public interface DoubleFrameInterface {
    interface loadAd {
        void getMyCreationItemPosition(int position);
    }

    interface setSticker {
        void getStickerposition(int position);
    }
}
