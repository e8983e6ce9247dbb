/*
 * Shows a splash layout for a fixed wait while an interstitial ad loads, then opens StartActivity,
 * shows the ad if it has finished loading, and closes itself. The ad object is built and loaded in
 * onCreate. The delayed task reads the same field, so an ad that is not ready by then is skipped.
 */
package com.soltano.duallocketphotoframes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.soltano.duallocketphotoframes.AD.Ad_Key;
import com.soltano.duallocketphotoframes.R;

public class SplashScreenActivity extends AppCompatActivity {

    public InterstitialAd mInterstitialAdMob;
    /**
     * Wait in milliseconds before moving on: 5000 ms is five seconds.
     */
    public static int SPLASH_TIME_OUT = 5000;
    public Handler handler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // The field must be set before loadAdmobAd is called, since that method loads through it.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreenActivity.this, StartActivity.class));
                // Called after StartActivity is started; finish then removes the splash so Back
                // from StartActivity does not return to it.
                showAdmobInterstitial();
                finish();
            }
        }, SPLASH_TIME_OUT);

    }

    /**
     * A splash that is left before its wait ends opens nothing and shows no ad.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadAdmobAd() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * Only builds and configures the ad, with its unit id and listener; nothing is shown here.
     */
    private InterstitialAd showAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(SplashScreenActivity.this);
        interstitialAd.setAdUnitId(Ad_Key.AM_INTER);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // Loads a fresh ad after one is closed.
                loadAdmobAd();

            }
        });

        return interstitialAd;
    }

    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
