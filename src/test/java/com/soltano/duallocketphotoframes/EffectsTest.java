/*
 * Applies a photo effect to frame slot one in the editor and then takes it off again. Two
 * 200-pixel photos, all red and all blue, are cropped through the real crop screen so the editor
 * opens as a user would reach it. Slot one is selected, the effects row opens with its entries,
 * and one effect is applied. The test then checks that choosing entry 0 puts back the very bitmap
 * held in Share.final_bitmap1 and that cancel restores the menu.
 */
package com.soltano.duallocketphotoframes;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.soltano.duallocketphotoframes.activity.CropImageActivity;
import com.soltano.duallocketphotoframes.activity.SetupActivity;
import com.soltano.duallocketphotoframes.common.Share;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp(true);
    }

    public static Bitmap shown(SetupActivity editor) {
        // The cast assumes slot one shows a BitmapDrawable, which holds after a photo or an effect
        // has been set.
        return ((BitmapDrawable) editor.iv_heart_1_1.getDrawable()).getBitmap();
    }

    @Test
    public void anEffectRendersIntoSlotOneAndNoEffectRestoresThePhoto() throws Exception {
        Share.isFromStart = true;
        Share.selectedImageList.add(CropTest.photo("one.png", 200, 200, TestSupport.RED, TestSupport.RED).getPath());
        Share.selectedImageList.add(CropTest.photo("two.png", 200, 200, TestSupport.BLUE, TestSupport.BLUE).getPath());
        CropImageActivity crop = TestSupport.start(CropImageActivity.class, null);
        CropTest.pressDone(crop);
        CropTest.pressDone(crop);
        SetupActivity editor = TestSupport.follow(crop, SetupActivity.class);
        TestSupport.layout();
        editor.iv_heart_1_1.performClick();
        // The photo bitmap is kept so the effect can later be shown to have replaced it with
        // another object.
        Bitmap photo = shown(editor);

        SetupActivity.iv_effect.performClick();
        TestSupport.layout();
        assertEquals(View.VISIBLE, SetupActivity.hv_scroll_effects.getVisibility());
        assertEquals(14, SetupActivity.ll_row_effects.getChildCount());
        for (int i = 0; i < 14; i++) {
            View entry = SetupActivity.ll_row_effects.getChildAt(i);
            // Each entry must be about 100 pixels square, within 10 either way.
            assertEquals(100, entry.getWidth(), 10);
            assertEquals(100, entry.getHeight(), 10);
        }

        SetupActivity.ll_row_effects.getChildAt(5).findViewById(R.id.iv_item).performClick();
        TestSupport.idle();
        assertEquals(5, SetupActivity.selected_efect_id1);
        // assertNotSame compares identity: the effect has to install a new bitmap rather than
        // leave the photo in place.
        assertNotSame(photo, shown(editor));
        Bitmap composite = TestSupport.saveComposite(editor);
        // The arguments give slot one's x, y, width and height on the 480-unit frame grid, the
        // same figures the frame-one layout uses in the editor tests.
        assertEquals(TestSupport.RED, TestSupport.slotColour(composite, editor, 32, 115, 182, 170));

        // saving clears the selection
        editor.iv_heart_1_1.performClick();
        // Entry 0 is the no-effect choice; the slot must be selected again first, because saving
        // dropped the selection.
        SetupActivity.ll_row_effects.getChildAt(0).findViewById(R.id.iv_item).performClick();
        assertEquals(0, SetupActivity.selected_efect_id1);
        // Entry 0 must put back the stored original itself, not a copy.
        assertSame(Share.final_bitmap1, shown(editor));
        assertEquals(TestSupport.RED, shown(editor).getPixel(100, 100));

        SetupActivity.iv_cancel.performClick();
        assertEquals(View.GONE, SetupActivity.rl_background.getVisibility());
        assertEquals(View.VISIBLE, SetupActivity.ll_menu.getVisibility());
    }
}
