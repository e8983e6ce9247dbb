/*
 * Checks the frame editor from a red and a blue photo. The saved composite is measured, each
 * slot's colour is sampled and the frame border is read, before and after swapping the photos.
 * Choosing frame five must scale its slot positions from a 480-wide grid to the device width. A
 * real touch on slot two's photo must select it. Effects and photo changes are refused without a
 * selected slot or while a sticker is present, and saving is refused when a photo is absent.
 */
package com.soltano.duallocketphotoframes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.soltano.duallocketphotoframes.activity.SetupActivity;
import com.soltano.duallocketphotoframes.common.Share;
import com.soltano.duallocketphotoframes.sticker.DrawableSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.soltano.duallocketphotoframes.TestSupport.BLUE;
import static com.soltano.duallocketphotoframes.TestSupport.RED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp(true);
    }

    @Test
    public void theCompositeHasEachPhotoInItsSlotOnTheFrameAndSwapTradesThem() throws Exception {
        SetupActivity editor = TestSupport.openEditor(RED, BLUE).get();
        assertTrue(editor.device_width > 0);
        // The frame drawable's top-left pixel gives the border colour that the composite's
        // corners, 5 pixels in, must still show.
        int frameColour = BitmapFactory.decodeResource(editor.getResources(), R.drawable.ic_frame1).getPixel(0, 0);

        Bitmap composite = TestSupport.saveComposite(editor);
        // The composite is 2.5 times the on-screen layout width, truncated to an int; a 432-pixel
        // layout gives 1080.
        assertEquals((int) (editor.main_layout.getWidth() * 2.5f), composite.getWidth());
        assertEquals(RED, TestSupport.slotColour(composite, editor, 32, 115, 182, 170));
        assertEquals(BLUE, TestSupport.slotColour(composite, editor, 185, 36, 175, 192));
        assertEquals(frameColour, composite.getPixel(5, 5));
        assertEquals(frameColour, composite.getPixel(composite.getWidth() - 5, composite.getHeight() - 5));

        // Swap must trade the photos between the slots, so the red and blue samples below come out
        // reversed.
        editor.iv_image_swap.performClick();
        TestSupport.layout();
        composite = TestSupport.saveComposite(editor);
        assertEquals(BLUE, TestSupport.slotColour(composite, editor, 32, 115, 182, 170));
        assertEquals(RED, TestSupport.slotColour(composite, editor, 185, 36, 175, 192));
    }

    @Test
    public void choosingFrameFiveMovesTheSlotsToItsPlaces() throws Exception {
        SetupActivity editor = TestSupport.openEditor(RED, BLUE).get();
        editor.iv_frames.performClick();
        TestSupport.idle();
        assertEquals(View.VISIBLE, SetupActivity.hv_scroll_frame.getVisibility());
        assertEquals(14, SetupActivity.ll_row_frame.getChildCount());

        // Child 4 is the fifth frame; picking it hides frame one's layout and shows frame five's.
        SetupActivity.ll_row_frame.getChildAt(4).findViewById(R.id.iv_item).performClick();
        TestSupport.layout();
        assertEquals(View.GONE, SetupActivity.fl_1.getVisibility());
        assertEquals(View.VISIBLE, SetupActivity.fl_5.getVisibility());
        // Positions are given for a 480-wide screen. On a 960-pixel device unit is 2, so slot one
        // must sit at x 62 and y 326 with a width of 374.
        float unit = editor.device_width / 480f;
        assertEquals(31 * unit, editor.maskable_fl_5_1.getX(), 0.01f);
        assertEquals(163 * unit, editor.maskable_fl_5_1.getY(), 0.01f);
        // Width is compared after truncation to an int, because layout sizes are whole pixels.
        assertEquals((int) (187 * unit), editor.maskable_fl_5_1.getWidth());
        assertEquals(225 * unit, editor.maskable_fl_5_2.getX(), 0.01f);
        assertEquals(50 * unit, editor.maskable_fl_5_2.getY(), 0.01f);

        Bitmap composite = TestSupport.saveComposite(editor);
        // The samples use the same 480-unit rectangles checked above, so each colour must fill the
        // place the slot was moved to.
        assertEquals(RED, TestSupport.slotColour(composite, editor, 31, 163, 187, 164));
        assertEquals(BLUE, TestSupport.slotColour(composite, editor, 225, 50, 186, 163));

        SetupActivity.iv_cancel.performClick();
        assertEquals(View.GONE, SetupActivity.rl_background.getVisibility());
        assertEquals(View.VISIBLE, SetupActivity.ll_menu.getVisibility());
    }

    @Test
    public void aTapOnThePhotoOfSlotTwoSelectsIt() throws Exception {
        SetupActivity editor = TestSupport.openEditor(RED, BLUE).get();
        int[] at = new int[2];
        editor.iv_heart_1_2.getLocationInWindow(at);
        View window = editor.getWindow().getDecorView();
        // The centre of slot two's photo in window coordinates, where the tap lands.
        float x = at[0] + editor.iv_heart_1_2.getWidth() / 2f, y = at[1] + editor.iv_heart_1_2.getHeight() / 2f;
        // The tap goes through the window's touch dispatch rather than performClick, so the photo
        // view must really receive it on top of the layers above it. Its click listener then
        // selects the slot by the view's tag.
        TestSupport.tap(window, x, y);
        TestSupport.idle();

        assertEquals("iv_heart_1_2", SetupActivity.selected_subframe_tag);
        assertFalse(Share.isSelectFirstImage);
        // The selection border is 8 pixels wider than slot two, 4 on each side.
        assertEquals((int) SetupActivity.frame2_width + 8, SetupActivity.ll_selection_two.getLayoutParams().width);
        assertEquals(R.drawable.red_border, shadowOf(SetupActivity.ll_selection_two.getBackground()).getCreatedFromResId());
    }

    @Test
    public void effectsAndPhotoNeedASelectedSlotAndNoStickers() throws Exception {
        SetupActivity editor = TestSupport.openEditor(RED, BLUE).get();
        SetupActivity.iv_effect.performClick();
        // No slot is selected yet, so both effects and gallery must stop at the same alert and
        // leave the panel closed.
        assertEquals(editor.getString(R.string.select_image), TestSupport.alertMessage());
        editor.iv_gallery.performClick();
        assertEquals(editor.getString(R.string.select_image), TestSupport.alertMessage());
        assertEquals(View.GONE, SetupActivity.rl_background.getVisibility());

        editor.iv_heart_1_1.performClick();
        // With a sticker on the canvas, the effect panel must stay closed even though a slot is
        // now selected.
        SetupActivity.stickerView.addSticker(new DrawableSticker(editor.getResources().getDrawable(R.drawable.star)));
        SetupActivity.iv_effect.performClick();
        assertEquals(editor.getString(R.string.remove_sticker_msg), TestSupport.alertMessage());
        assertEquals(View.GONE, SetupActivity.rl_background.getVisibility());
    }

    @Test
    public void saveWithAPhotoMissingIsRefused() throws Exception {
        // Only one photo is given, and a save attempt must show a toast and start no activity.
        SetupActivity editor = TestSupport.openEditor(RED, 0).get();
        editor.iv_save.performClick();
        TestSupport.idle();
        assertEquals("Please choose photo first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
