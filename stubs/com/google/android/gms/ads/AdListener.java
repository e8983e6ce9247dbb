package com.google.android.gms.ads;

/**
 * Stand-in for the ad network's listener (not served here). The stand-in InterstitialAd calls
 * none of these.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
