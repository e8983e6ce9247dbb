package com.soltano.duallocketphotoframes;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Stand-in for the GPU that GPUImage renders its filters on: the host has no OpenGL ES (EGL), so
 * a filtered bitmap is an unfiltered copy of the one handed in. The filters, setImage and
 * setFilter stay GPUImage's own. Registered in robolectric.properties for every run.
 */
@Implements(GPUImage.class)
public class ShadowGPUImage {

    @Implementation
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig(), true);
    }
}
