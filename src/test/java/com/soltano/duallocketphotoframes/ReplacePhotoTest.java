/*
 * Robolectric tests that open the frame editor with a red photo in slot one and a blue one in slot
 * two, select slot one and replace it with a green photo. The green photo comes either from the
 * gallery, through the picker and album screens, or from the camera. setUp leaves the source
 * dialog open for each test to use. Both paths end in cropAndCheckTheComposite, which crops,
 * returns to the editor, saves, and checks that slot one is now green while slot two is still
 * blue.
 */
package com.soltano.duallocketphotoframes;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.soltano.duallocketphotoframes.activity.AlbumImagesActivity;
import com.soltano.duallocketphotoframes.activity.CropImageActivity;
import com.soltano.duallocketphotoframes.activity.PhotoPickupActivity;
import com.soltano.duallocketphotoframes.activity.SetupActivity;
import com.soltano.duallocketphotoframes.common.Share;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Slot one of the editor (red, slot two blue) is replaced by a green photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReplacePhotoTest {
    public static final int GREEN = 0xFF00FF00;
    public ActivityController<SetupActivity> controller;
    public SetupActivity editor;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp(true);
        controller = TestSupport.openEditor(TestSupport.RED, TestSupport.BLUE);
        editor = controller.get();
        editor.iv_heart_1_1.performClick();
        // With camera granted as well, the gallery button opens the source dialog rather than a
        // permission request; the first test covers the other case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        editor.iv_gallery.performClick();
    }

    @Test
    public void theCameraPermissionIsAskedForWhenOnlyStorageIsGranted() {
        // Once this dialog is dismissed, the latest dialog stays closed unless the click below
        // opens a new one, so isShowing tells whether it did.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        editor.iv_gallery.performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(editor).getLastRequestedPermission().requestedPermissions[2]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Crops the photo that the editor handed to the crop screen, comes back and saves.
     */
    public void cropAndCheckTheComposite(Activity cropOpener) throws Exception {
        // The caller passes whichever activity started the crop screen: the album screen on the
        // gallery path, the editor on the camera path.
        CropImageActivity crop = TestSupport.follow(cropOpener, CropImageActivity.class);
        CropTest.pressDone(crop);
        assertTrue(crop.isFinishing());
        // Pausing and resuming replays the editor's return to the foreground after the crop screen
        // finishes.
        controller.pause().resume();
        TestSupport.layout();
        android.graphics.Bitmap composite = TestSupport.saveComposite(editor);
        // slotColour samples the slot's middle in 480-unit frame coordinates, here (32 + 91, 115 +
        // 85) = (123, 200), multiplied by device_width / 480 × 2.5.
        assertEquals(GREEN, TestSupport.slotColour(composite, editor, 32, 115, 182, 170));
        assertEquals(TestSupport.BLUE, TestSupport.slotColour(composite, editor, 185, 36, 175, 192));
    }

    @Test
    public void slotOneIsReplacedFromTheGallery() throws Exception {
        File green = TestSupport.writePhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/green.png"), 60, 40, GREEN);
        TestSupport.mediaStore("Camera", green);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        // Choosing the gallery for one slot lowers the needed count from the 2 that freshApp sets
        // to 1.
        assertEquals(1, Share.neededImages);
        PhotoPickupActivity picker = TestSupport.follow(editor, PhotoPickupActivity.class);
        AlbumImagesActivity album = PickPhotosTest.openAlbum(picker);
        PickPhotosTest.tapItem((RecyclerView) album.findViewById(R.id.rcv_album_images), 0);
        album.doneButton.performClick();
        cropAndCheckTheComposite(album);
    }

    @Test
    public void slotOneIsReplacedFromTheCamera() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(234, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing the green photo to the path the editor put in EXTRA_OUTPUT gives it a captured
        // image to read.
        TestSupport.writePhoto(new File(output.getPath()), 60, 40, GREEN);
        // The editor opens the crop screen itself from this result, so it is the crop opener
        // passed below.
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        cropAndCheckTheComposite(editor);
    }
}
