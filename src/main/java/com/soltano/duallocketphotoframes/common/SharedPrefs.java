/*
 * Stores an int under a key in the app's private "duallocketphotoframes" preferences; apply()
 * saves to disk in the background.
 */
package com.soltano.duallocketphotoframes.common;

import android.content.Context;

public class SharedPrefs {
    public static final String PREFS_NAME = "duallocketphotoframes";

    public static void save(Context context, String key, int value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
