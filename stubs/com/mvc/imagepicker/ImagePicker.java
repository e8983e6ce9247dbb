package com.mvc.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Stand-in for the image picker library, which is not served here. pickImage asks the camera
 * (MediaStore.ACTION_IMAGE_CAPTURE) to write its photo into one file of the app's external cache,
 * with request code 234; getImageFromResult gives that file's Uri once the camera answered.
 * The camera is a device: under Robolectric a test writes the file and answers the result.
 */
public class ImagePicker {
    public static final int PICK_IMAGE_REQUEST_CODE = 234;
    public static final String CAPTURE_FILE_NAME = "camera_image.jpg";

    public static File getCaptureFile(Context context) {
        return new File(context.getExternalCacheDir(), CAPTURE_FILE_NAME);
    }

    public static void pickImage(Activity activity, boolean cameraOnly) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCaptureFile(activity)));
        activity.startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
    }

    public static Uri getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        File file = getCaptureFile(context);
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK || !file.exists()) {
            return null;
        }
        return Uri.fromFile(file);
    }
}
