/*
 * Crop screen that hosts MainFragment and turns each cropped bitmap into a saved file, driving a
 * one- or two-image flow through shared Share state. On creation it points Share.imageUrl at the
 * first selected path, and startResultActivity then runs once per crop result. With
 * Share.isFromStart set, the first call saves file one, switches imageUrl to the second path and
 * adds a fresh fragment, and the second call saves file two and opens SetupActivity with both
 * paths. Otherwise a single crop fills slot one or two, chosen by Share.isSelectFirstImage, and
 * the screen finishes. It also handles storage permission results, sending the user to app
 * settings when a denial gives no rationale.
 */
package com.soltano.duallocketphotoframes.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.soltano.duallocketphotoframes.R;
import com.soltano.duallocketphotoframes.common.Share;
import com.soltano.duallocketphotoframes.fragment.MainFragment;

import java.util.ArrayList;

public class CropImageActivity extends AppCompatActivity

{
    public static final String TAG = "CropImageActivity";
    /**
     * Static reference to the current instance, set in onCreate, that startResultActivity uses for
     * the progress dialog and for saving.
     */
    public static Activity activity;
    /**
     * Created and shown on the UI thread during the first save of the two-image flow.
     */
    public static Dialog loading_dialog = null;

    public boolean permissionDialogShown = false;
    public ArrayList<String> myList = new ArrayList<>();

    /**
     * True until the first crop of the two-image flow is saved, and it picks which half of that
     * flow startResultActivity runs.
     */
    public boolean is_first = true;
    /**
     * Saved crop paths in order, handed to SetupActivity and copied into Share.al_cropped_image.
     */
    public ArrayList<String> al_cropped_image = new ArrayList<>();

    /**
     * Finds the fragment in the container and disables its Done button, doing nothing if the
     * fragment or its view is missing.
     */
    private void disableDoneButton()
    {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null)
        {
            View view = fragment.getView();
            if (view != null)
            {
                view.findViewById(R.id.buttonDone).setEnabled(false);
            }
        }
    }

    @Override
    public void onBackPressed()
    {

        // Back discards the shared selection, its click count and the image sources, so the next
        // flow starts empty.
        Share.selectedImageList.clear();
        Share.clickcount = 0;
        Share.imageUrl = null;
        Share.BG_GALLERY = null;
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_crop_latest);
        activity = this;
        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores it.
        if (bundle == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.container, MainFragment.getInstance()).commit();

        }


        if (Share.selectedImageList.size() > 0)
        {
            // myList aliases the shared list rather than copying it, so later clears of
            // Share.selectedImageList also empty myList.
            myList = Share.selectedImageList;
            Share.imageUrl = "";
            Share.imageUrl = myList.get(0);

        }


        Intent intent = getIntent();

        if (intent != null) {
            intent.getBooleanExtra("is_from_start", true);

        }


    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Returns at once on an empty permissions array, as when the request was interrupted.
        if (permissions.length == 0)
        {
            return;
        }
        boolean allGranted = true;
        // Any value other than PERMISSION_GRANTED ends the scan. Empty grantResults counts as
        // all granted.
        for (int grantResult : grantResults)
        {
            if (grantResult != PackageManager.PERMISSION_GRANTED)
            {
                allGranted = false;
                break;
            }
        }
        if (allGranted)
        {
            if (requestCode != 1)
            {
                return;
            }
            Log.e("TAG", "Permission Allowed");
            return;
        }
        boolean deniedForever = false;
        // For each denied permission, a rationale case asks for both storage permissions again
        // with code 1, while a no-rationale case that is still ungranted counts as denied for
        // good.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
            }
            else if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedForever = true;
            }
        }

        // Permissions denied without a rationale: point the user to the app settings once.
        if (!deniedForever || this.permissionDialogShown) {
            return;
        }
        // An empty Share.msg falls back to the word camera in the dialog text.
        if (Share.msg.equals("")) {
            Share.msg = "camera";
        }
        // "Ok" opens the app details settings page and "Cancel" only closes, and both reset the
        // flag so a later denial can show the dialog again.
        new AlertDialog.Builder(this).setTitle("Permissions Required").setMessage("Please allow permission for " + Share.msg).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                CropImageActivity.this.permissionDialogShown = false;
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", CropImageActivity.this.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CropImageActivity.this.startActivity(intent);
            }
        }).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                CropImageActivity.this.permissionDialogShown = false;
            }
        }).setCancelable(false).create().show();
        // Set after showing, so repeated results while the dialog is up don't stack dialogs.
        permissionDialogShown = true;
    }
    /**
     * Runs once per crop, with the branch chosen by Share.isFromStart and is_first.
     */
    public void startResultActivity(Bitmap saveBitmap)
    {
        disableDoneButton();
        // The shared album list is cleared on every path through here.
        Share.albumImages.clear();
        if (Share.isFromStart) {
            if (is_first)
            {
                runOnUiThread(new Runnable() {
                    public void run() {
                        CropImageActivity.loading_dialog = Share.showProgress(CropImageActivity.activity, "");
                        if (!CropImageActivity.this.isFinishing()) {
                            CropImageActivity.loading_dialog.show();
                        }
                    }
                });

                Share.final_bitmap1 = saveBitmap;
                // myList must hold at least two entries here, and the next fragment crops the
                // second image.
                Share.imageUrl = myList.get(1);
                String saveBitmapFile = Share.saveFaceInternalStorage(activity, saveBitmap, "one");
                this.al_cropped_image.add(saveBitmapFile);
                // Adds a new fragment over the first in the same container, which crops from the
                // updated imageUrl.
                getSupportFragmentManager().beginTransaction().add(R.id.container, MainFragment.getInstance()).commit();
                this.is_first = false;
            }
            else
            {
                // The shared selection is cleared here, and because myList aliases it, myList is
                // empty from this point.
                Share.selectedImageList.clear();
                Share.clickcount = 0;

                Share.final_bitmap2 = saveBitmap;
                String saveBitmapFile = Share.saveFaceInternalStorage(activity, saveBitmap, "two");
                this.al_cropped_image.add(saveBitmapFile);

                Intent intent = new Intent(this, SetupActivity.class);
                // Both cropped paths travel as the cropfile extra and also through
                // Share.al_cropped_image.
                intent.putStringArrayListExtra("cropfile", this.al_cropped_image);
                Share.al_cropped_image = this.al_cropped_image;
                startActivity(intent);
                finish();
            }
        }
        else
        {
            Share.selectedImageList.clear();
            Share.clickcount = 0;
            Share.isFromPickup = false;
            String saveBitmapFile;
            // isSelectFirstImage decides whether this crop fills slot one or two, and the file
            // name argument follows the same choice.
            if (Share.isSelectFirstImage)
            {
                Share.final_bitmap1 = saveBitmap;
                saveBitmapFile = Share.saveFaceInternalStorage(activity, saveBitmap, "one");
                this.al_cropped_image.add(saveBitmapFile);
                // The result is RESULT_CANCELED in both branches.
                setResult(RESULT_CANCELED, new Intent());
            }
            else
            {
                Share.final_bitmap2 = saveBitmap;
                saveBitmapFile = Share.saveFaceInternalStorage(activity, saveBitmap, "two");
                this.al_cropped_image.add(saveBitmapFile);
                setResult(RESULT_CANCELED, new Intent());
            }
            // Publishes the list, which gains one path per call in this branch, to Share before
            // finishing.
            Share.al_cropped_image = this.al_cropped_image;
            finish();
        }
        // The forward transition runs for every branch, including the first-crop branch that stays
        // on this screen.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
