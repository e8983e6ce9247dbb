/*
 * Checks the photo picker flow in Robolectric. Images are written to a cache folder and registered
 * as media-store rows grouped by album name. The picker is opened from the home start button so
 * the start path prepares Share, the first album is opened, and photos are tapped.
 * Share.selectedImageList is static and shared by the picker, album and crop screens, so the tests
 * check it against the two-photo limit, removal, going back, and an album list loaded twice. Files
 * that fail to decode and an empty store are checked too.
 */
package com.soltano.duallocketphotoframes;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltano.duallocketphotoframes.activity.AlbumImagesActivity;
import com.soltano.duallocketphotoframes.activity.CropImageActivity;
import com.soltano.duallocketphotoframes.activity.PhotoPickupActivity;
import com.soltano.duallocketphotoframes.activity.StartActivity;
import com.soltano.duallocketphotoframes.common.Share;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics, so that a file which is no image fails to decode as it would on a phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickPhotosTest {
    public File dir;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp(true);
        // A folder under the app's cache, where the tests write image files.
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
    }

    public static void tapItem(RecyclerView list, int position) {
        // The view holder exists only for positions bound on screen; for any other position the
        // lookup returns null and the click throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    public static PhotoPickupActivity openPicker() {
        // Going through the home screen sets isFromStart and neededImages as a user's start would,
        // with permissions already granted.
        StartActivity home = TestSupport.start(StartActivity.class, null);
        home.findViewById(R.id.btn_start).performClick();
        return TestSupport.follow(home, PhotoPickupActivity.class);
    }

    /**
     * Opens the picker's first album.
     */
    public static AlbumImagesActivity openAlbum(PhotoPickupActivity picker) {
        tapItem((RecyclerView) picker.findViewById(R.id.rcv_album), 0);
        return TestSupport.follow(picker, AlbumImagesActivity.class);
    }

    @Test
    public void twoPhotosAreChosenFromAnAlbumAndHandedToTheCropScreen() throws Exception {
        File a = TestSupport.writePhoto(new File(dir, "a.png"), 20, 20, 0xFFFF0000);
        File b = TestSupport.writePhoto(new File(dir, "b.png"), 20, 20, 0xFF00FF00);
        File c = TestSupport.writePhoto(new File(dir, "c.png"), 20, 20, 0xFF0000FF);
        File d = TestSupport.writePhoto(new File(dir, "d.png"), 20, 20, 0xFFFFFFFF);
        // Arguments pair an album name with a file: three photos in Camera and one in Screenshots
        // give two albums, with Camera first.
        TestSupport.mediaStore("Camera", a, "Camera", b, "Camera", c, "Screenshots", d);
        PhotoPickupActivity picker = openPicker();
        RecyclerView albums = picker.findViewById(R.id.rcv_album);
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("Camera", ((TextView) albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_album_name)).getText());

        AlbumImagesActivity album = openAlbum(picker);
        assertEquals("Camera", album.titleView.getText());
        RecyclerView photos = album.findViewById(R.id.rcv_album_images);
        assertEquals(3, photos.getAdapter().getItemCount());

        // One photo is below the minimum, so Done must toast and start nothing.
        tapItem(photos, 0);
        album.doneButton.performClick();
        assertEquals("Select Minimum 2 Images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(album).getNextStartedActivity());

        // The third tap goes past the limit of two: it is refused with a toast, and the list keeps
        // a and b in tap order.
        tapItem(photos, 1);
        tapItem(photos, 2);
        assertEquals("Select Maximum 2 Images", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), Share.selectedImageList);

        TestSupport.idle();
        RecyclerView selected = album.findViewById(R.id.rcv_selectedimages);
        assertEquals(2, selected.getChildCount());
        // The minus button asks for confirmation; only the positive button removes the photo.
        selected.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_minus).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList(b.getPath()), Share.selectedImageList);
        assertEquals("Selected Images : 1", album.selectedCountView.getText().toString());

        // With one place free, c is accepted and follows b.
        tapItem(photos, 2);
        album.doneButton.performClick();
        assertEquals(CropImageActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList(b.getPath(), c.getPath()), Share.selectedImageList);
        assertTrue(album.isFinishing());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void backFromTheCropScreenLetsPhotosBePickedAgain() throws Exception {
        File a = TestSupport.writePhoto(new File(dir, "a.png"), 20, 20, 0xFFFF0000);
        File b = TestSupport.writePhoto(new File(dir, "b.png"), 20, 20, 0xFF00FF00);
        TestSupport.mediaStore("Camera", a, "Camera", b);
        AlbumImagesActivity album = openAlbum(openPicker());
        tapItem((RecyclerView) album.findViewById(R.id.rcv_album_images), 0);
        tapItem((RecyclerView) album.findViewById(R.id.rcv_album_images), 1);
        album.doneButton.performClick();
        // Back from the crop screen leaves the static list holding what was chosen.
        TestSupport.follow(album, CropImageActivity.class).onBackPressed();

        // the picker under the crop screen, as the system brings it back after destroying it
        album = openAlbum(TestSupport.start(PhotoPickupActivity.class, null));
        tapItem((RecyclerView) album.findViewById(R.id.rcv_album_images), 1);
        assertEquals(Arrays.asList(b.getPath()), Share.selectedImageList);
    }

    @Test
    public void aRecreatedAlbumListHoldsEachPhotoOnce() throws Exception {
        File a = TestSupport.writePhoto(new File(dir, "a.png"), 20, 20, 0xFFFF0000);
        TestSupport.mediaStore("Camera", a);
        PhotoPickupActivity picker = openPicker();
        Fragment albums = picker.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detaching and attaching the album fragment rebuilds its view and loads the albums again;
        // the single photo must not then be listed twice.
        picker.getSupportFragmentManager().beginTransaction().detach(albums).commitNow();
        picker.getSupportFragmentManager().beginTransaction().attach(albums).commitNow();
        TestSupport.idle();
        AlbumImagesActivity album = openAlbum(picker);
        assertEquals(1, ((RecyclerView) album.findViewById(R.id.rcv_album_images)).getAdapter().getItemCount());
    }

    @Test
    public void aPhotoThatFailsToLoadShowsTheErrorWhenTapped() throws Exception {
        File broken = new File(dir, "broken.png");
        broken.getParentFile().mkdirs();
        // Plain text under a .png name, which native decoding rejects.
        java.nio.file.Files.write(broken.toPath(), "not an image".getBytes());
        TestSupport.mediaStore("Downloads", broken);
        AlbumImagesActivity album = openAlbum(openPicker());
        RecyclerView photos = album.findViewById(R.id.rcv_album_images);
        View row = photos.findViewHolderForAdapterPosition(0).itemView;
        // The image loads in the background. The row is polled up to 200 times, 20 ms apart, about
        // 4 seconds in all, until its tag is set.
        for (int i = 0; i < 200 && row.getTag() == null; i++) {
            Thread.sleep(20);
            TestSupport.idle();
        }
        assertEquals("failed", row.getTag());

        // A row tagged as failed must show the error alert on a tap and add nothing to the
        // selection.
        row.performClick();
        assertEquals(album.getString(R.string.image_failed_error), TestSupport.alertMessage());
        assertEquals(0, Share.selectedImageList.size());
    }

    @Test
    public void noPhotosShowsTheNoPhotoView() {
        // With no rows in the store, the no-photo view shows and the album list is not on screen.
        TestSupport.mediaStore();
        PhotoPickupActivity picker = openPicker();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.iv_no_photo).getVisibility());
        assertFalse(picker.findViewById(R.id.rcv_album).isShown());
    }
}
