/*
 * Robolectric tests of the share screen, reached through a real save. setUp opens the sticker
 * screen on a grey composite, adds one sticker, saves, and follows the started ShareActivity,
 * whose path names the saved file. The tests check the preview, the chooser and WhatsApp send
 * intents, the Facebook toast when nothing handles it, and the home and back buttons.
 * assertSendsTheSavedImage is shared by the send checks; it reads the image back through the
 * content provider and compares it byte for byte with the file.
 */
package com.soltano.duallocketphotoframes;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.soltano.duallocketphotoframes.activity.ShareActivity;
import com.soltano.duallocketphotoframes.activity.StartActivity;
import com.soltano.duallocketphotoframes.activity.StickerActivity;
import com.soltano.duallocketphotoframes.common.Share;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share screen after a real save from the sticker screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    public ShareActivity share;
    public File saved;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp(true);
        StickerTest.openStickers();
        StickerTest.addSticker(1, 0);
        StickerActivity.activity.findViewById(R.id.iv_save).performClick();
        share = TestSupport.follow(StickerActivity.activity, ShareActivity.class);
        saved = new File(share.path);
    }

    public void assertSendsTheSavedImage(Intent send) throws Exception {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The receiving app can open the content URI only if read permission is granted along with
        // it.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.soltano.duallocketphotoframes.provider", uri.getAuthority());
        InputStream in = share.getContentResolver().openInputStream(uri);
        // One spare byte lets a stream longer than the file show up as a read of length + 1; the
        // assertion then requires exactly the file's length.
        byte[] sent = new byte[(int) saved.length() + 1];
        int read = in.read(sent, 0, sent.length);
        in.close();
        assertEquals(saved.length(), read);
        assertArrayEquals(Files.readAllBytes(saved.toPath()), java.util.Arrays.copyOf(sent, read));
    }

    /**
     * Registers a launcher activity for the package in the shadow package manager. The WhatsApp
     * test shows the screen opening the store page before this call and sending to the package
     * after it.
     */
    public static void install(String packageName) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void thePreviewShowsTheSavedImageAndMoreSendsIt() throws Exception {
        // The saved file's name is built from Share.storetime.
        assertEquals("Img" + Share.storetime + ".png", saved.getName());
        assertEquals(BitmapFactory.decodeFile(saved.getPath()).getWidth(),
                ((BitmapDrawable) share.saveImgview.getDrawable()).getBitmap().getWidth());

        share.more.performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        assertSendsTheSavedImage((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT));
    }

    @Test
    public void whatsAppGetsTheImageWhenInstalledAndOtherwiseItsStorePage() throws Exception {
        share.whatsapp.performClick();
        Intent store = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.whatsapp", store.getDataString());

        install("com.whatsapp");
        share.whatsapp.performClick();
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertSendsTheSavedImage(send);
    }

    @Test
    public void facebookMissingShowsItsToast() {
        // With activity checking on, starting an activity that nothing resolves throws
        // ActivityNotFoundException. The screen meets that case here, shows the toast, and nothing
        // is recorded as started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share.facebook.performClick();
        assertEquals("Facebook have not been installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void homeClearsTheTaskToTheMenuAndBackReturns() {
        share.imgHome.performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TASK leaves the menu as the only screen in the task.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        share.routBack.performClick();
        assertTrue(share.isFinishing());
    }
}
