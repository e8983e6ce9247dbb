/*
 * Static helpers that join values into strings or StringBuilders, plus a linear rescale, a Parcel
 * read, a list append and a verbose log call. None of them keeps state, and each works only on its
 * arguments.
 */
package app.text.strings;

import android.os.Parcel;
import android.util.Log;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.soltano.duallocketphotoframes.modal.DimensionsModel;

import java.util.ArrayList;

/**
 * Shared helpers for building strings and a few small library calls.
 */
public class StringHelper {
    /**
     * Maps value linearly by subtracting inMin, multiplying by scale and adding offset. For
     * example, value 5, inMin 1, scale 2 and offset 3 give (4 * 2) + 3 = 11.
     */
    public static float scaleAndOffset(float value, float inMin, float scale, float offset) {
        return ((value - inMin) * scale) + offset;
    }

    /**
     * Returns the length of the value's string form plus adjustment, where null becomes "null" of
     * length 4. For example, 123 with adjustment 2 gives 3 + 2 = 5.
     */
    public static int addOffset(Object value, int adjustment) {
        return String.valueOf(value).length() + adjustment;
    }

    /**
     * Reads a strong binder at the parcel's current position and wraps it, then recycles the
     * parcel, so callers must not touch the parcel afterwards.
     */
    public static IObjectWrapper extractWrapper(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    public static String formatBody(String left, int right) {
        return left + right;
    }

    public static String formatValue(String left, Object value) {
        return left + value;
    }

    public static String formatDetail(String left, Object value, String suffix) {
        return left + value + suffix;
    }

    public static String formatMissing(String prefix, String missing) {
        return prefix + missing;
    }

    public static String formatBidirectional(String firstLine, String lastLine, String secondLine) {
        return firstLine + lastLine + secondLine;
    }

    /**
     * Appends to the caller's builder, so the builder is changed and the result includes whatever
     * it already held.
     */
    public static String formatException(StringBuilder sb, Object obj, String desc) {
        sb.append(obj);
        sb.append(desc);
        return sb.toString();
    }

    public static String formatFileName(StringBuilder sb, String name, String extension) {
        sb.append(name);
        sb.append(extension);
        return sb.toString();
    }

    public static StringBuilder createStringBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder buildString(String prefix, int count, String range) {
        return new StringBuilder().append(prefix).append(count).append(range);
    }

    public static StringBuilder appendVideo(String text, int width, String video, int height, String audio) {
        return new StringBuilder().append(text).append(width).append(video).append(height).append(audio);
    }

    /**
     * Wraps the four ints in a DimensionsModel and appends it to the raw list, which must accept
     * additions.
     */
    public static void addDimensions(int width, int height, int x, int y, ArrayList dimensions) {
        dimensions.add(new DimensionsModel(width, height, x, y));
    }

    public static StringBuilder appendType(String builder, Object mimeType, String desc) {
        return new StringBuilder().append(builder).append(mimeType).append(desc);
    }

    public static StringBuilder generateBlob(String str1, String str2) {
        return new StringBuilder().append(str1).append(str2);
    }

    /**
     * Logs message and value joined together at verbose level under tag.
     */
    public static void log(String message, Object value, String tag) {
        Log.v(tag, message + value);
    }
}
