/*
 * Stand-in for the Google Mobile Ads SDK's interstitial: only what the app calls. There is no ad
 * server, so loadAd never loads an ad, isLoaded stays false and show has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        // The SDK's version turns true once an ad loads.
        return false;
    }

    public void show() {
    }
}
