/*
 * Holds process-wide mutable statics that the screens write and read in turn: selected photo
 * paths, cropped results, font and sticker choices and the screen size. It also provides helpers
 * for the storage permission check, progress and alert dialogs, saving a PNG to private storage
 * and scaling bitmaps down. Nothing is synchronised, and state lasts for the whole process, so
 * callers must reset it themselves, as StartActivity does before a new frame.
 */
package com.soltano.duallocketphotoframes.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.soltano.duallocketphotoframes.activity.SplashScreenActivity;
import com.soltano.duallocketphotoframes.modal.TextStickerModel;
import com.soltano.duallocketphotoframes.sticker.Sticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * State that the screens hand to each other, and the small helpers they share.
 */
public class Share {
    public static ArrayList<String> selectedImageList = new ArrayList<>();
    public static ArrayList<String> albumImages = new ArrayList<>();
    public static ArrayList<String> al_cropped_image = new ArrayList<>();
    /**
     * screenWidth and screenHeight stay 0 until getDisplaySize has run; neededImages starts at 2.
     */
    public static int clickcount = 0, neededImages = 2, screenWidth, screenHeight, STICKER_POSITION, COLOR;
    public static long storetime;
    public static String imageUrl, msg = "", FONT_EFFECT = "a", FONT_TEXT, BG_GALLERY;
    public static boolean isFromStart, isFromPickup, isSelectFirstImage, want_to_choose_one, isFromSymbol,
            FONT_FLAG, IS_FONT_EDIT, SYMBOL_FLAG, HDPI_FLAG, Is_Remove;
    public static Integer SYMBOL;
    public static Bitmap final_bitmap1, final_bitmap2;
    public static Sticker TEXT_DRAWABLE;
    public static ArrayList<TextStickerModel> lst_textStickers = new ArrayList<>();
    public static ArrayList<View> view_list_frame = new ArrayList<>();
    public static ArrayList<View> view_list_effects1 = new ArrayList<>();
    public static ArrayList<View> view_list_effects2 = new ArrayList<>();
    public static ArrayList<View> view_list_overlay = new ArrayList<>();

    /**
     * The largest side a photo keeps after CompressBitmap, and the side of a ReduceBitmap thumbnail.
     */
    public static final int MAX_PHOTO_SIZE = 1024, THUMB_SIZE = 100;
    /**
     * Both are runtime permissions; hasStoragePermissions requires every entry to be granted.
     */
    public static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    public static void getDisplaySize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics reports the area available to the app, which can leave out system decoration
        // such as the navigation bar.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static boolean hasStoragePermissions(Activity activity) {
        for (String permission : STORAGE_PERMISSIONS) {
            // Stops at the first permission not granted.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the storage permissions are held. Otherwise the app is started again from the
     * splash, whose home menu asks for them, and this screen closes.
     */
    public static boolean RestartAppForOnlyStorage(Activity activity) {
        if (hasStoragePermissions(activity)) {
            return true;
        }
        Intent intent = new Intent(activity, SplashScreenActivity.class);
        // NEW_TASK with CLEAR_TASK discards every activity in the task, so back cannot return to
        // the screen that lacked permission.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        return false;
    }

    public static boolean RestartAppStorage(Activity activity) {
        // Same result and side effects as RestartAppForOnlyStorage.
        return RestartAppForOnlyStorage(activity);
    }

    public static Dialog showProgress(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        // An empty message falls back to "Please Wait..."; message must not be null because equals
        // is called on it.
        dialog.setMessage(message.equals("") ? "Please Wait..." : message);
        dialog.setCancelable(false);
        // Returned unshown and not cancellable by back or outside taps; the caller must show and
        // dismiss it.
        return dialog;
    }

    public static void showAlert(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("Ok", null).show();
    }

    /**
     * Writes the bitmap as <name with a capital first letter>.png ("one" gives One.png) in the
     * app's private files and returns that folder, which is where SetupActivity reads it.
     */
    public static String saveFaceInternalStorage(Activity activity, Bitmap bitmap, String name) {
        File directory = activity.getFilesDir();
        // name must be non-empty, since its first character is upper-cased.
        File file = new File(directory, name.substring(0, 1).toUpperCase() + name.substring(1) + ".png");
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            // A write failure is only logged, and the folder path is still returned below, so the
            // result alone does not show whether the file was written.
            Log.e("saveFaceInternalStorage", "failed: " + file, e);
        }
        return directory.getAbsolutePath();
    }

    /**
     * Scales a photo down so that its larger side is at most MAX_PHOTO_SIZE; smaller photos and
     * null pass through.
     */
    public static Bitmap CompressBitmap(Bitmap bitmap) {
        return scaleDown(bitmap, MAX_PHOTO_SIZE);
    }

    /**
     * Same rule with THUMB_SIZE: a 400x300 bitmap becomes 100x75.
     */
    public static Bitmap ReduceBitmap(Bitmap bitmap) {
        return scaleDown(bitmap, THUMB_SIZE);
    }

    private static Bitmap scaleDown(Bitmap bitmap, int maxSide) {
        if (bitmap == null) {
            return null;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= maxSide) {
            // Returns the same instance, not a copy, when no scaling is needed.
            return bitmap;
        }
        // Aspect ratio is kept: a 4000x3000 photo with maxSide 1024 gets scale 0.256 and becomes
        // 1024x768.
        float scale = (float) maxSide / side;
        // Math.max(1, …) stops a very thin image from rounding to a zero side, which
        // createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
