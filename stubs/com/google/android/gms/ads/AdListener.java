/*
 * Stand-in for the Google Mobile Ads SDK, which is not to be had here: only what the app calls.
 * There is no ad server, so no ad ever loads and no listener is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
