/*
 * Displays one image file, whose path arrives as the "Subpath" extra, and offers two actions:
 * back, which behaves like the system back key, and share. Sharing wraps the file in a content URI
 * from the app's FileProvider, whose authority is the package name plus ".provider", and sends it
 * as an image through the system chooser.
 */
package com.soltano.duallocketphotoframes.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.soltano.duallocketphotoframes.R;

import java.io.File;

/**
 * Shows one saved creation (extra "Subpath") and shares it through the system chooser.
 */
public class MycrationShareActivity extends AppCompatActivity {
    public String subpath;
    public ImageView iv_image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycration_share);
        subpath = getIntent().getStringExtra("Subpath");
        iv_image = findViewById(R.id.iv_image);
        // The file is decoded at full size on the UI thread; if decoding fails, decodeFile returns
        // null and the view is left empty.
        iv_image.setImageBitmap(BitmapFactory.decodeFile(subpath));
        findViewById(R.id.routBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(subpath));
                // FLAG_GRANT_READ_URI_PERMISSION lets whichever app the user picks open the
                // content URI; without it the receiver could not read the file.
                Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, "Choose an app"));
            }
        });
    }
}
