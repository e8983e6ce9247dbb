package com.soltano.duallocketphotoframes;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.soltano.duallocketphotoframes.activity.FontActivity;
import com.soltano.duallocketphotoframes.activity.SetupActivity;
import com.soltano.duallocketphotoframes.common.Share;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every screen test starts from: the shared state of a fresh app start, the storage
 * permissions granted, AsyncTasks run in place, and OpenGL ES 2 reported so GPUImage starts.
 */
public class TestSupport {
    public static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;

    public static void freshApp(boolean grantStorage) throws Exception {
        // FileProvider keeps its roots from the first use in this JVM; each test has its own storage
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map) roots.get(null)).clear();
        Share.selectedImageList.clear();
        Share.albumImages.clear();
        Share.al_cropped_image.clear();
        Share.lst_textStickers.clear();
        Share.clickcount = 0;
        Share.neededImages = 2;
        Share.isFromStart = Share.isFromPickup = Share.isSelectFirstImage = Share.isFromSymbol = false;
        Share.FONT_FLAG = Share.IS_FONT_EDIT = false;
        Share.imageUrl = null;
        Share.SYMBOL = null;
        Share.COLOR = 0;
        Share.FONT_EFFECT = "a";
        SetupActivity.selected_subframe_tag = "";
        SetupActivity.temp_selected_subframe = "";
        FontActivity.mFrom = "";
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // the screen size that the home menu fills on every start of the app
        Share.screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        Share.screenHeight = app.getResources().getDisplayMetrics().heightPixels;
        if (grantStorage) {
            shadowOf(app).grantPermissions(Share.STORAGE_PERMISSIONS);
        }
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    /**
     * The host's MediaStore: answers image queries with one row (album, path, id) per photo given.
     */
    public static class MediaProvider extends ContentProvider {
        public static List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Puts photos (album name, file) into the host's MediaStore.
     */
    public static void mediaStore(Object... albumAndFile) {
        MediaProvider.rows = new ArrayList<>();
        for (int i = 0; i < albumAndFile.length; i += 2) {
            MediaProvider.rows.add(new String[]{(String) albumAndFile[i], ((File) albumAndFile[i + 1]).getAbsolutePath(), String.valueOf(i + 1)});
        }
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
    }

    /**
     * The frame editor as the crop screen opens it, on two square photos of the given colours.
     */
    public static ActivityController<SetupActivity> openEditor(int colour1, int colour2) throws IOException {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        writePhoto(new File(dir, "One.png"), 100, 100, colour1);
        if (colour2 != 0) {
            writePhoto(new File(dir, "Two.png"), 100, 100, colour2);
        }
        Share.isFromStart = true;
        Share.al_cropped_image.add(dir.getPath());
        Share.al_cropped_image.add(dir.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetupActivity.class);
        intent.putStringArrayListExtra("cropfile", new ArrayList<>(Share.al_cropped_image));
        ActivityController<SetupActivity> controller = Robolectric.buildActivity(SetupActivity.class, intent).setup();
        layout();
        return controller;
    }

    /**
     * Lets the views lay out and draw a few frames, with the listeners that wait for them.
     */
    public static void layout() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /**
     * Saves in the frame editor and reads back the composite it hands to the sticker screen.
     */
    public static Bitmap saveComposite(SetupActivity editor) throws IOException {
        editor.iv_save.performClick();
        idle();
        Intent next = shadowOf(editor).getNextStartedActivity();
        org.junit.Assert.assertEquals("bitmap.png", next.getStringExtra("image"));
        java.io.InputStream in = editor.openFileInput("bitmap.png");
        Bitmap composite = android.graphics.BitmapFactory.decodeStream(in);
        in.close();
        return composite;
    }

    /**
     * The composite's colour at the middle of slot (x, y, width, height) of the 480-unit frame.
     */
    public static int slotColour(Bitmap composite, SetupActivity editor, int x, int y, int width, int height) {
        float scale = editor.device_width / 480f * 2.5f;
        return composite.getPixel((int) ((x + width / 2f) * scale), (int) ((y + height / 2f) * scale));
    }

    /**
     * The message of the alert on screen, which is then dismissed.
     */
    public static String alertMessage() {
        android.support.v7.app.AlertDialog alert = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.junit.Assert.assertTrue(alert.isShowing());
        String message = ((android.widget.TextView) alert.findViewById(android.R.id.message)).getText().toString();
        alert.dismiss();
        return message;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.setup();
        idle();
        return controller.get();
    }

    /**
     * Starts the activity that the given one asked for last, as the system would.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    public static File writePhoto(File file, int width, int height, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A finger's down and up at the view's point (x, y), dispatched to the view and from there
     * to its children.
     */
    public static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }
}
