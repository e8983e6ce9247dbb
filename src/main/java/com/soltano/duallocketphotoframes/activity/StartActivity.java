/*
 * Both buttons share one click handler that turns the pressed view into a request code. That code
 * either goes straight to openScreen or travels through the permission request and comes back in
 * onRequestPermissionsResult, so the same screen opens once access is granted. Starting a new
 * frame first resets the selection state held in Share.
 */
package com.soltano.duallocketphotoframes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.soltano.duallocketphotoframes.R;
import com.soltano.duallocketphotoframes.common.Share;

/**
 * The home menu: Start picks two photos for a new frame, My Creations lists the saved ones. Both
 * need the storage permissions, which are asked for first when missing.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int REQUEST_START = 1, REQUEST_MY_CREATION = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        Share.getDisplaySize(this);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_my_creation).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any view other than btn_start is treated as My Creations.
        int requestCode = view.getId() == R.id.btn_start ? REQUEST_START : REQUEST_MY_CREATION;
        if (Share.hasStoragePermissions(this)) {
            openScreen(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, Share.STORAGE_PERMISSIONS, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The actual permission state is checked again rather than grantResults; if either
        // permission was denied, nothing opens and the user stays on this menu.
        if (Share.hasStoragePermissions(this)) {
            openScreen(requestCode);
        }
    }

    private void openScreen(int requestCode) {
        if (requestCode == REQUEST_MY_CREATION) {
            startActivity(new Intent(this, MyCreationActivity.class));
            return;
        }
        // Resets the shared selection state before picking: two images needed, empty selection and
        // album lists and a zero click count, so nothing from an earlier frame carries over.
        Share.isFromStart = true;
        Share.neededImages = 2;
        Share.selectedImageList.clear();
        Share.albumImages.clear();
        Share.clickcount = 0;
        Intent intent = new Intent(this, PhotoPickupActivity.class);
        intent.putExtra("isFromStart", true);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
