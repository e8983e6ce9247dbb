/*
 * Checks the home screen and the saved-creations screens without native graphics. The start button
 * must ask for storage and, once that is granted, open the photo picker set up for two photos,
 * resetting the selection state left in Share. My Creations lists the images found in the app's
 * folder in external storage. Tapping one opens its share screen, which sends the file through the
 * app's content provider. With nothing saved, the empty view shows.
 */
package com.soltano.duallocketphotoframes;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltano.duallocketphotoframes.activity.MyCreationActivity;
import com.soltano.duallocketphotoframes.activity.MycrationShareActivity;
import com.soltano.duallocketphotoframes.activity.PhotoPickupActivity;
import com.soltano.duallocketphotoframes.activity.StartActivity;
import com.soltano.duallocketphotoframes.common.Share;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
    public File folder;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp(true);
        // The folder where the creations screen looks for saved images; the tests write files
        // there before the screen starts.
        folder = new File(Environment.getExternalStorageDirectory(), "Dual Locket Photo Frames");
    }

    @Test
    public void startAsksForStorageThenOpensThePickerForTwoPhotos() throws Exception {
        TestSupport.freshApp(false);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Share.STORAGE_PERMISSIONS);
        // A leftover entry and click count are set so the start path can be shown to clear them.
        Share.selectedImageList.add("left over");
        Share.clickcount = 1;
        StartActivity home = TestSupport.start(StartActivity.class, null);
        assertTrue(Share.screenWidth > 0 && Share.screenHeight > 0);

        home.findViewById(R.id.btn_start).performClick();
        // The permission request appears as an activity started with ACTION_REQUEST_PERMISSIONS,
        // tagged with StartActivity's own request code.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        assertEquals(StartActivity.REQUEST_START, shadowOf(home).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Share.STORAGE_PERMISSIONS);
        // 0 is PackageManager.PERMISSION_GRANTED. The grant is made in the shadow first so that a
        // check the activity makes afterwards also succeeds.
        home.onRequestPermissionsResult(StartActivity.REQUEST_START, Share.STORAGE_PERMISSIONS, new int[]{0, 0});
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoPickupActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("isFromStart", false));
        assertTrue(Share.isFromStart);
        assertEquals(2, Share.neededImages);
        assertEquals(0, Share.selectedImageList.size());
        assertEquals(0, Share.clickcount);
    }

    @Test
    public void myCreationsListsTheSavedImagesAndSharesTheTappedOne() throws Exception {
        TestSupport.writePhoto(new File(folder, "Img1.png"), 30, 20, 0xFFFF0000);
        TestSupport.writePhoto(new File(folder, "Img2.png"), 40, 10, 0xFF0000FF);
        StartActivity home = TestSupport.start(StartActivity.class, null);
        home.findViewById(R.id.btn_my_creation).performClick();
        MyCreationActivity creations = TestSupport.follow(home, MyCreationActivity.class);

        RecyclerView grid = creations.findViewById(R.id.rcvMycreation);
        // Both PNGs written in setUp's folder must appear, and the empty view must be hidden.
        assertEquals(2, grid.getChildCount());
        assertEquals(View.GONE, creations.findViewById(R.id.emptyView).getVisibility());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        MycrationShareActivity shareScreen = TestSupport.follow(creations, MycrationShareActivity.class);
        // The list order is the activity's own. The test reads which file sits at position 1 and
        // expects its width, 30 for Img1 and 40 for Img2.
        File second = creations.files[1];
        assertEquals(second.getAbsolutePath(), shareScreen.subpath);
        int width = ((BitmapDrawable) shareScreen.iv_image.getDrawable()).getBitmap().getWidth();
        assertEquals(second.getName().equals("Img1.png") ? 30 : 40, width);

        shareScreen.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(shareScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, which is taken out of EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.soltano.duallocketphotoframes.provider", uri.getAuthority());
        // The read grant lets the app that receives the intent open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Decoding the shared URI through the content resolver must give the same width as the
        // image shown, so the URI resolves to the tapped file.
        assertEquals(width, BitmapFactory.decodeStream(shareScreen.getContentResolver().openInputStream(uri)).getWidth());

        shareScreen.findViewById(R.id.routBack).performClick();
        assertTrue(shareScreen.isFinishing());
    }

    @Test
    public void myCreationsShowsTheEmptyViewWithNothingSaved() {
        // Nothing is written to the folder here, so the list is empty.
        MyCreationActivity creations = TestSupport.start(MyCreationActivity.class, null);
        assertEquals(View.VISIBLE, creations.findViewById(R.id.emptyView).getVisibility());
        assertEquals(0, ((RecyclerView) creations.findViewById(R.id.rcvMycreation)).getChildCount());
    }
}
