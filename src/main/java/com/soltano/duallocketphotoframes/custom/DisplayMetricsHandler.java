/*
 * Reads screen width and density from the system Resources, so callers need no Context or
 * activity.
 */
package com.soltano.duallocketphotoframes.custom;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayMetricsHandler {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The density bucket of the screen; densities between two buckets take the higher one.
     */
    public static String getDPI() {
        int dpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        // Each test uses <=, so exactly 240 dpi gives "HDPI" and 280 dpi, between 240 and 320,
        // gives "XHDPI".
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            return "LDPI";
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "MDPI";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return "HDPI";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "XHDPI";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "XXHDPI";
        }
        // Every density above DENSITY_XXHIGH (480) lands here.
        return "XXXHDPI";
    }
}
