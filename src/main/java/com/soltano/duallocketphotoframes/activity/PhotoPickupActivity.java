/*
 * Screen that measures the display into Share's screen-size fields and places PhotoFragment in its
 * container, while publishing itself in a static field for as long as it lives.
 */
package com.soltano.duallocketphotoframes.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.soltano.duallocketphotoframes.R;
import com.soltano.duallocketphotoframes.common.Share;
import com.soltano.duallocketphotoframes.fragment.PhotoFragment;

/**
 * Hosts the album list. AlbumImagesActivity finishes it through the static activity once the
 * photos are chosen.
 */
public class PhotoPickupActivity extends AppCompatActivity {
    public static Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pickup);
        activity = this;
        Share.getDisplaySize(this);
        // savedInstanceState is null only on first creation; on recreation the fragment manager
        // restores PhotoFragment itself, so adding it again would stack a duplicate. Without
        // storage permission the app restarts instead and nothing is added.
        if (savedInstanceState == null && Share.RestartAppForOnlyStorage(this)) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, PhotoFragment.newInstance()).commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static reference; clearing it only when
        // it still points here keeps that newer one reachable.
        if (activity == this) {
            activity = null;
        }
    }
}
