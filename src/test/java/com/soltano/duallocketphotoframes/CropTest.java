/*
 * Checks the crop screen in Robolectric with native graphics. Photos are built whose centred
 * square differs in colour from their edges and queued in Share.selectedImageList before
 * CropImageActivity starts, because the activity reads that static list. Each press of Done on the
 * top MainFragment crops one photo. After the last press, the intent to SetupActivity must carry
 * directories holding One.png and Two.png, each exactly the centred square, and the editor must
 * load them. The second test follows a storage refusal through to the app settings screen.
 */
package com.soltano.duallocketphotoframes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.soltano.duallocketphotoframes.activity.CropImageActivity;
import com.soltano.duallocketphotoframes.activity.SetupActivity;
import com.soltano.duallocketphotoframes.common.Share;
import com.soltano.duallocketphotoframes.fragment.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp(true);
    }

    /**
     * A photo whose largest centred square is one colour and whose edges are another.
     */
    public static File photo(String name, int width, int height, int centre, int edges) throws Exception {
        // ARGB_8888 keeps full alpha and colour, so the exact colour ints can be compared after
        // the PNG round trip.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(edges);
        // The centred square's side is the shorter dimension. For 300 by 200 it is 200, so the
        // rectangle runs from (50, 0) to (250, 200), leaving 50-pixel edge strips on the left and
        // right. For 200 by 300 it runs from (0, 50) to (200, 250).
        int side = Math.min(width, height);
        Paint paint = new Paint();
        paint.setColor(centre);
        new Canvas(bitmap).drawRect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the pixels read back are the ones drawn here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Presses Done on the crop screen's photo on top, as the user sees it.
     */
    public static void pressDone(CropImageActivity crop) {
        // The fragment added last is taken as the one on top. The cast fails if that fragment is
        // not a MainFragment.
        List<Fragment> fragments = crop.getSupportFragmentManager().getFragments();
        MainFragment top = (MainFragment) fragments.get(fragments.size() - 1);
        top.buttonDone.performClick();
        TestSupport.idle();
    }

    /**
     * Only two opposite corners are checked. They lie on the border between the centre and the
     * edge strips, so a crop shifted or widened by even one pixel would read an edge colour there.
     */
    public static void assertSquareOf(int colour, Bitmap bitmap, int side) {
        assertEquals(side, bitmap.getWidth());
        assertEquals(side, bitmap.getHeight());
        assertEquals(colour, bitmap.getPixel(0, 0));
        assertEquals(colour, bitmap.getPixel(side - 1, side - 1));
    }

    @Test
    public void bothPhotosAreCroppedToTheirCentredSquaresAndOpenTheEditor() throws Exception {
        File wide = photo("wide.png", 300, 200, 0xFF0000FF, 0xFFFF0000);
        File tall = photo("tall.png", 200, 300, 0xFF00FF00, 0xFFFFFF00);
        // Share's static fields must be set before the activity starts, since it reads them on
        // creation.
        Share.isFromStart = true;
        Share.selectedImageList.add(wide.getPath());
        Share.selectedImageList.add(tall.getPath());
        CropImageActivity crop = TestSupport.start(CropImageActivity.class, null);

        // The first Done must move on to the second photo: Share.imageUrl becomes its path and a
        // second fragment is stacked.
        pressDone(crop);
        assertEquals(tall.getPath(), Share.imageUrl);
        assertEquals(2, crop.getSupportFragmentManager().getFragments().size());
        pressDone(crop);

        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(crop.isFinishing());
        List<String> dirs = next.getStringArrayListExtra("cropfile");
        // Both crops come out 200 wide, the shorter side of each 300 by 200 or 200 by 300 photo.
        assertSquareOf(0xFF0000FF, BitmapFactory.decodeFile(new File(dirs.get(0), "One.png").getPath()), 200);
        assertSquareOf(0xFF00FF00, BitmapFactory.decodeFile(new File(dirs.get(1), "Two.png").getPath()), 200);

        // The intent captured above is handed on, so the editor gets the same cropfile extras.
        SetupActivity editor = TestSupport.start(SetupActivity.class, next);
        assertSquareOf(0xFF0000FF, editor.bitmap1, 200);
        assertSquareOf(0xFF00FF00, editor.bitmap2, 200);
    }

    @Test
    public void refusingStorageForGoodOffersTheAppSettings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Share.STORAGE_PERMISSIONS);
        Share.isFromStart = true;
        Share.selectedImageList.add(photo("wide.png", 30, 20, 0xFF0000FF, 0xFFFF0000).getPath());
        CropImageActivity crop = TestSupport.start(CropImageActivity.class, null);
        assertEquals(MainFragment.STORAGE_PERMISSION_CODE, shadowOf(crop).getLastRequestedPermission().requestCode);

        // -1 is PackageManager.PERMISSION_DENIED for both permissions.
        crop.onRequestPermissionsResult(MainFragment.STORAGE_PERMISSION_CODE, Share.STORAGE_PERMISSIONS, new int[]{-1, -1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please allow permission for camera", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button is the one that leads to the app's details page in the system
        // settings, addressed by a package: URI.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        Intent settings = shadowOf(crop).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.soltano.duallocketphotoframes", settings.getDataString());
    }
}
