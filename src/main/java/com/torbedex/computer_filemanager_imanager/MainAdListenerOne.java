/*
 * Ad listener that keeps a reference to the main activity; closing an ad does nothing.
 */
package com.torbedex.computer_filemanager_imanager;

import com.google.android.gms.ads.AdListener;

class MainAdListenerOne extends AdListener {
    final MainActivity mainActivity;

    MainAdListenerOne(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onAdClosed() {
    }
}
