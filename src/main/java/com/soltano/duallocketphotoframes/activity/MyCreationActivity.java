/*
 * Shows images saved in a folder named after the app's name string on external storage as a
 * three-column grid, and opens MycrationShareActivity for a tapped item. onCreate lists the folder
 * once, creating it if missing, decodes each file into a bitmap held in savedDataList, and shows
 * the empty view when nothing was loaded. The tapped position serves both as the adapter index and
 * as an index into files for the "Subpath" extra.
 */
package com.soltano.duallocketphotoframes.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltano.duallocketphotoframes.R;
import com.soltano.duallocketphotoframes.adapter.MycreationAdapter;
import com.soltano.duallocketphotoframes.common.DoubleFrameInterface;
import com.soltano.duallocketphotoframes.modal.SAVEDATA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyCreationActivity extends AppCompatActivity {
    public TextView emptyTxt;
    public RecyclerView rcvMycreation;
    public RelativeLayout routBack;
    public boolean flag = true;

    public File filepath;
    /**
     * Listed once in onCreate, in whatever order listFiles returns; a later save is not shown
     * until the screen is recreated.
     */
    public File[] files;
    public File imgfile;
    public Bitmap myBitmap;
    public List<SAVEDATA> savedDataList = new ArrayList<>();

    private void findviewbtid() {
        rcvMycreation = findViewById(R.id.rcvMycreation);
        routBack = findViewById(R.id.routBack);
        emptyTxt = findViewById(R.id.emptyView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        findviewbtid();
        routBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        filepath = Environment.getExternalStorageDirectory();
        File file = new File(filepath.getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
        if (!file.exists()) {
            // The result of mkdir is not checked; if listFiles then returns null, setData's loop
            // throws, the catch prints it and the list stays empty.
            file.mkdir();
        }
        files = file.listFiles();

        setData();

        refreshMyCreationAdapter();
        MycreationAdapter mycreationAdapter = new MycreationAdapter(this, savedDataList, new DoubleFrameInterface.loadAd() {
            @Override
            public void getMyCreationItemPosition(int position) {
                // Passes the position and the full path of files[position] to the share screen.
                Intent intent = new Intent(MyCreationActivity.this, MycrationShareActivity.class);
                intent.putExtra("Position", position);
                intent.putExtra("Subpath", filepath.getAbsolutePath() + "/" + getResources().getString(R.string.app_name)
                        + "/" + files[position].getName());
                startActivity(intent);
            }
        });
        rcvMycreation.setLayoutManager(new GridLayoutManager(MyCreationActivity.this, 3));
        rcvMycreation.setAdapter(mycreationAdapter);

    }

    private void setData() {
        try {
            // Each file is decoded at full size; decodeFile gives null for a file it cannot read
            // as an image, and a SAVEDATA is still added for it.
            for (int i = 0; i < files.length; i++) {
                // Rebuilds the same path as files[i] from the storage root and app name.
                imgfile = new File(new File(Environment.getExternalStorageDirectory() + "/" +
                        getResources().getString(R.string.app_name)) + "/" + files[i].getName());
                if (imgfile.exists()) {
                    String path = imgfile.getAbsolutePath();
                    myBitmap = BitmapFactory.decodeFile(path);
                    SAVEDATA savedata = new SAVEDATA();
                    savedata.setImg(myBitmap);
                    savedDataList.add(savedata);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void refreshMyCreationAdapter() {
        // Only toggles the empty message; the adapter itself is not touched.
        emptyTxt.setVisibility(savedDataList.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
