/*
 * Screen that shows one album's images in a three-column grid and lets the user pick up to
 * Share.neededImages of them, mirroring each pick in a horizontal strip. Picks go straight into
 * the shared Share.selectedImageList and Share.clickcount, so they persist across screens until
 * another screen clears them. onCreate finds the count view before the init methods run, because
 * both the grid click handler and the toolbar setup write to it. Done proceeds only when the list
 * size equals neededImages exactly, then opens CropImageActivity and finishes this screen and any
 * open PhotoPickupActivity.
 */
package com.soltano.duallocketphotoframes.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltano.duallocketphotoframes.R;
import com.soltano.duallocketphotoframes.adapter.PhoneAlbumImagesAdapter;
import com.soltano.duallocketphotoframes.adapter.Selected_image_adapter;
import com.soltano.duallocketphotoframes.common.Share;

import java.util.ArrayList;

public class AlbumImagesActivity extends AppCompatActivity {
    public static ArrayList<String> al_album_images;
    public static PhoneAlbumImagesAdapter albumAdapter;
    public static RecyclerView rcv_album_images;
    public static LinearLayoutManager linearLayoutManager;
    public static Selected_image_adapter selected_image_adapter;

    public static RecyclerView rcv_selectedimages;
    public static GridLayoutManager gridLayoutManager;
    public Activity activity;
    public TextView titleView;
    public ImageView backButton;
    public ImageView doneButton;

    public TextView selectedCountView;

    /**
     * The grid adapter reads Share.albumImages directly, so that list must be filled before this
     * screen opens.
     */
    private void initView() {
        rcv_album_images =  findViewById(R.id.rcv_album_images);
        gridLayoutManager=new GridLayoutManager(this,3);
        rcv_album_images.setLayoutManager(gridLayoutManager);
        al_album_images=Share.albumImages;
        albumAdapter = new PhoneAlbumImagesAdapter(this, al_album_images, new PhoneAlbumImagesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // Only clicks on the item view count, and each accepted click adds the path even
                // if it was picked before, so one image can fill several slots.
                if (v.getId() == R.id.itemview) {
                    // clickcount, not the list size, caps the selection: with neededImages 2, a
                    // third click shows the maximum toast.
                    if (Share.clickcount < Share.neededImages) {
                        Share.selectedImageList.add(al_album_images.get(position));
                        Share.clickcount++;
                        selectedCountView.setText("Selected Images : " + Share.selectedImageList.size());
                        Log.e("value", "" + Share.clickcount);
                    } else {
                        Toast.makeText(AlbumImagesActivity.this, "Select Maximum " + Share.neededImages + " Images", Toast.LENGTH_SHORT).show();
                    }
                    // A new strip adapter is built on every item click, rejected ones included, so
                    // the strip shows the current shared list.
                    selected_image_adapter =new Selected_image_adapter(AlbumImagesActivity.this,Share.selectedImageList,selectedCountView);
                    rcv_selectedimages.setAdapter(selected_image_adapter);
                }
            }
        });
        rcv_album_images.setAdapter(albumAdapter);
    }
    /**
     * Horizontal strip of picked images, whose adapter gets the count view that onCreate must
     * already have found.
     */
    private void initrecyclerview(){
        rcv_selectedimages=findViewById(R.id.rcv_selectedimages);
        linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        rcv_selectedimages.setLayoutManager(linearLayoutManager);
        selected_image_adapter=new Selected_image_adapter(this,Share.selectedImageList,selectedCountView);
        rcv_selectedimages.setAdapter(selected_image_adapter);
    }

    private void inittToolBar() {
        titleView = findViewById(R.id.tv_title);
        // Needs an intent extras bundle holding album_name, because a null getExtras would throw
        // here.
        String albumName = this.getIntent().getExtras().getString("album_name");
        titleView.setText(albumName);

        backButton = findViewById(R.id.iv_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        doneButton = findViewById(R.id.iv_done);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // want_to_choose_one is cleared before the count check, even when the check fails.
                Share.want_to_choose_one = false;
                for (int i = 0; i < Share.selectedImageList.size(); i++) {
                    Log.e("selectedImageList", " i --> " + i + " name --> " + Share.selectedImageList.get(i));
                }
                // Needs exactly neededImages picks, and fewer shows the minimum toast.
                if (Share.selectedImageList.size() == Share.neededImages) {
                    nextActivity();
                } else {
                    Toast.makeText(AlbumImagesActivity.this, "Select Minimum " + Share.neededImages + " Images", Toast.LENGTH_SHORT).show();
                }
            }
        });
        selectedCountView.setText("Selected Images : " + Share.selectedImageList.size());
    }

    private void nextActivity() {
        startActivity(new Intent(AlbumImagesActivity.this, CropImageActivity.class));

        // Closes the earlier picker screen through its static reference, so back from cropping
        // skips it.
        if (PhotoPickupActivity.activity != null) {
            PhotoPickupActivity.activity.finish();
        }
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Depth first, detaches each background drawable's callback and empties every ViewGroup to
     * drop references held by the view tree.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with an empty intent and leaves the selection in Share as it is.
        setResult(RESULT_OK, new Intent());
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumimages);

        activity = AlbumImagesActivity.this;
        selectedCountView = findViewById(R.id.iv_count_selectedimages);
        Share.getDisplaySize(AlbumImagesActivity.this);

        // The three init methods run only when RestartAppForOnlyStorage returns true, otherwise
        // the screen stays unwired.
        if (Share.RestartAppForOnlyStorage(AlbumImagesActivity.this)) {

            initView();
            inittToolBar();
            initrecyclerview();

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // rcv_album_images must exist in the layout, since unbindDrawables dereferences it without
        // a null check.
        unbindDrawables(findViewById(R.id.rcv_album_images));
        System.gc();
    }
}
