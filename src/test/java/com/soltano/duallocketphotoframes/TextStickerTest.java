/*
 * Robolectric tests of text stickers. From the sticker screen the text category opens the font
 * screen, where a text, a font and a colour are chosen, and done returns to add a text sticker. A
 * double tap on that sticker reopens the font screen to edit it in place. The other test starts
 * the font screen alone and checks that an empty text is refused. done asserts that the font
 * screen finishes, then pauses and resumes the sticker screen so it takes up the result.
 */
package com.soltano.duallocketphotoframes;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;

import com.soltano.duallocketphotoframes.activity.FontActivity;
import com.soltano.duallocketphotoframes.activity.StickerActivity;
import com.soltano.duallocketphotoframes.common.Share;
import com.soltano.duallocketphotoframes.sticker.Sticker;
import com.soltano.duallocketphotoframes.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerTest {
    public ActivityController<StickerActivity> controller;
    public StickerActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp(true);
        controller = StickerTest.openStickers();
        screen = controller.get();
    }

    public void done(FontActivity font) {
        font.iv_done.performClick();
        assertTrue(font.isFinishing());
        controller.pause().resume();
    }

    @Test
    public void aTextIsWrittenInAFontAndColourThenEditedByDoubleTap() {
        StickerActivity.ll_row_sticker.getChildAt(0).performClick();
        FontActivity font = TestSupport.follow(screen, FontActivity.class);
        font.et_text.setText("Hello");
        Typeface plain = font.et_text.getTypeface();
        // Tapping the third font sets Share.FONT_EFFECT to its name and changes the typeface.
        PickPhotosTest.tapItem(font.rv_font, 2);
        assertEquals(17, font.rv_font.getAdapter().getItemCount());
        assertEquals("coventry_garden_nf", Share.FONT_EFFECT);
        assertNotSame(plain, font.et_text.getTypeface());

        font.iv_color.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The swatch tagged color4 gives green, HSV (120, 1, 1), which is 0xFF00FF00; the positive
        // button applies it, and idling lets the posted work run.
        picker.getWindow().getDecorView().findViewWithTag("color4").performClick();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        int green = Color.HSVToColor(new float[]{120f, 1f, 1f});
        assertEquals(green, font.et_text.getCurrentTextColor());
        done(font);

        StickerView stickers = StickerActivity.stickerView;
        assertEquals(1, stickers.getStickerSize());
        Sticker text = stickers.mStickers.get(0);
        assertEquals("text", text.getTag());
        assertEquals("Hello", Share.lst_textStickers.get(0).getName());
        // Share.lst_textStickers keeps the text and colour of the text sticker.
        assertEquals(green, (int) Share.lst_textStickers.get(0).getColors());

        float[] c = StickerTest.centre(text);
        // Two taps at the sticker's centre make the double tap that opens the font screen for
        // editing.
        for (int i = 0; i < 2; i++) {
            TestSupport.tap(stickers, c[0], c[1]);
        }
        FontActivity edit = TestSupport.follow(screen, FontActivity.class);
        assertEquals("EditText", edit.getIntent().getStringExtra("isFrom"));
        // STICKER_POSITION names the sticker being edited, here the first.
        assertEquals(0, Share.STICKER_POSITION);
        assertEquals("Hello", edit.et_text.getText().toString());
        assertEquals(green, edit.et_text.getCurrentTextColor());
        assertSame(Share.lst_textStickers.get(0).getTypeface(), edit.et_text.getTypeface());

        edit.et_text.setText("Hello again");
        done(edit);
        assertEquals(1, stickers.getStickerSize());
        // The edit replaces the sticker in place: there is still one sticker, it is now
        // Share.TEXT_DRAWABLE, and it is wider for the longer text.
        assertSame(Share.TEXT_DRAWABLE, stickers.mStickers.get(0));
        assertTrue(stickers.mStickers.get(0).getWidth() > text.getWidth());
        assertEquals("Hello again", Share.lst_textStickers.get(0).getName());
    }

    @Test
    public void anEmptyTextIsRefused() {
        // Started with no intent, so the text field is empty when done is pressed.
        FontActivity font = TestSupport.start(FontActivity.class, null);
        font.iv_done.performClick();
        assertEquals(font.getString(R.string.text_null), ShadowToast.getTextOfLatestToast());
        assertFalse(font.isFinishing());
        assertTrue(Share.lst_textStickers.isEmpty());
        // Nothing is added and FONT_FLAG stays false.
        assertFalse(Share.FONT_FLAG);
    }
}
