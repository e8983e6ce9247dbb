package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad network's interstitial, which is not served here and would need the network.
 * Nothing ever loads: isLoaded() stays false, so callers never show an ad.
 */
public class InterstitialAd {
    public Context context;
    public String adUnitId;
    public AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
