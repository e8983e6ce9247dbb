/*
 * Robolectric tests of the sticker screen. openStickers writes a 480 × 360 grey composite as
 * bitmap.png in private files, the name the frame editor's save reads back, and starts
 * StickerActivity on it. addSticker taps a category and then a grid item. The tests reach the
 * screen through its static fields, so openStickers must run first. They drag a sticker and save,
 * checking pixels of the written image; they also pinch and turn a sticker with two fingers, and
 * open the font screen from the text category. ShareTest and TextStickerTest reuse these helpers.
 */
package com.soltano.duallocketphotoframes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.soltano.duallocketphotoframes.activity.FontActivity;
import com.soltano.duallocketphotoframes.activity.ShareActivity;
import com.soltano.duallocketphotoframes.activity.StickerActivity;
import com.soltano.duallocketphotoframes.common.Share;
import com.soltano.duallocketphotoframes.sticker.Sticker;
import com.soltano.duallocketphotoframes.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {
    public static final int GREY = 0xFF808080;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp(true);
    }

    /**
     * The sticker screen on a grey composite saved by the frame editor.
     */
    public static ActivityController<StickerActivity> openStickers() throws Exception {
        Bitmap composite = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
        composite.eraseColor(GREY);
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("bitmap.png", 0);
        composite.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class).putExtra("image", "bitmap.png");
        // setup runs create, start and resume; layout then idles the main looper so the views get
        // their sizes.
        ActivityController<StickerActivity> controller = Robolectric.buildActivity(StickerActivity.class, intent).setup();
        TestSupport.layout();
        return controller;
    }

    /**
     * Taps a category in the row, then the sticker at that place of the grid.
     */
    public static void addSticker(int category, int position) {
        StickerActivity.ll_row_sticker.getChildAt(category).performClick();
        TestSupport.layout();
        RecyclerView grid = StickerActivity.activity.findViewById(R.id.recyclerview);
        PickPhotosTest.tapItem(grid, position);
    }

    public static float[] centre(Sticker sticker) {
        // Averages the first and third mapped corner points, with x at indices 0 and 4 and y at 1
        // and 5, to give the point the tests touch and sample.
        float[] c = sticker.getMappedCorners();
        return new float[]{(c[0] + c[4]) / 2, (c[1] + c[5]) / 2};
    }

    public static void assertColour(int expected, int actual) {
        // Compares blue, green and red (shifts 0, 8, 16), each within 24, and ignores alpha. For
        // example, expected 0xFF808080 against actual 0xFF8A7F80 differs by 10 in red and 1 in
        // green, so it passes.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 24);
        }
    }

    @Test
    public void twoStickersAreAddedOneDraggedAndSavedWithoutBorders() throws Exception {
        StickerActivity screen = openStickers().get();
        assertEquals(6, StickerActivity.ll_row_sticker.getChildCount());
        StickerView stickers = StickerActivity.stickerView;
        assertEquals(screen.iv_frame.getWidth(), stickers.getWidth());

        addSticker(2, 0);
        Sticker teddy = stickers.mStickers.get(0);
        float[] start = centre(teddy);
        // Down, move and up drag the first sticker by (−80, −50) from its centre.
        TestSupport.touch(stickers, MotionEvent.ACTION_DOWN, start[0], start[1]);
        TestSupport.touch(stickers, MotionEvent.ACTION_MOVE, start[0] - 80, start[1] - 50);
        TestSupport.touch(stickers, MotionEvent.ACTION_UP, start[0] - 80, start[1] - 50);
        addSticker(4, 1);
        assertEquals(2, stickers.getStickerSize());
        // Share.lst_textStickers gains an entry for each of the two image stickers as well.
        assertEquals(2, Share.lst_textStickers.size());
        float[] heart = centre(stickers.mStickers.get(1));
        float[] corner = stickers.mStickers.get(1).getMappedCorners();

        screen.iv_save.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("saveImage"));
        assertEquals("Img" + Share.storetime + ".png", saved.getName());
        assertEquals(screen.getString(R.string.app_name), saved.getParentFile().getName());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(screen.main_layout.getWidth(), image.getWidth());

        // Sticker coordinates are relative to the sticker view, while the saved image covers
        // main_layout, so each sampled point is offset by the view's left and top.
        int left = stickers.getLeft(), top = stickers.getTop();
        int teddyColour = BitmapFactory.decodeResource(screen.getResources(), R.drawable.teddy1).getPixel(32, 32);
        int heartColour = BitmapFactory.decodeResource(screen.getResources(), R.drawable.heart_2).getPixel(32, 32);
        assertColour(teddyColour, image.getPixel(left + (int) start[0] - 80, top + (int) start[1] - 50));
        // 40 px below the dragged sticker's new centre, the grey background must show.
        assertColour(GREY, image.getPixel(left + (int) start[0] - 80, top + (int) start[1] - 10));
        assertColour(heartColour, image.getPixel(left + (int) heart[0], top + (int) heart[1]));
        // At the heart's mapped corner the saved image is still grey, so no border was drawn
        // there.
        assertColour(GREY, image.getPixel(left + (int) corner[0], top + (int) corner[1]));
    }

    @Test
    public void twoFingersScaleAndRotateTheSticker() throws Exception {
        openStickers();
        addSticker(3, 0);
        StickerView stickers = StickerActivity.stickerView;
        float[] c = centre(stickers.mStickers.get(0));
        // The pointers get ids 0 and 1; the second finger's index goes into the action through
        // ACTION_POINTER_INDEX_SHIFT.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        long now = SystemClock.uptimeMillis();
        TestSupport.touch(stickers, MotionEvent.ACTION_DOWN, c[0] - 20, c[1]);
        // The fingers go down 40 px apart on a horizontal line through the centre, then move to 80
        // px apart on a vertical one: twice the distance and a 90° turn.
        float[][] moves = {{c[0] - 20, c[1], c[0] + 20, c[1]}, {c[0], c[1] - 40, c[0], c[1] + 40}};
        int[] actions = {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE};
        for (int i = 0; i < 2; i++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = moves[i][0];
            at[0].y = moves[i][1];
            at[1].x = moves[i][2];
            at[1].y = moves[i][3];
            stickers.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        float[] corners = stickers.mStickers.get(0).getMappedCorners();
        // After the gesture the first edge runs vertically, with no change in x, and its length
        // has doubled to 2 × 64.
        assertEquals(0, corners[2] - corners[0], 0.5f);
        assertEquals(2 * 64, corners[3] - corners[1], 0.5f);
    }

    @Test
    public void theTextCategoryOpensTheFontScreen() throws Exception {
        StickerActivity screen = openStickers().get();
        StickerActivity.ll_row_sticker.getChildAt(0).performClick();
        assertEquals(FontActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(StickerActivity.stickerView.mStickers.isEmpty());
    }
}
