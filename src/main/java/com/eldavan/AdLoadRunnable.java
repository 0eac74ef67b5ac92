/*
 * Builds a default AdRequest and loads it into the activity's interstitial ad; AdLoaderRunnable
 * runs it on the UI thread.
 */
package com.eldavan;

import com.google.android.gms.ads.AdRequest;

class AdLoadRunnable implements Runnable {
    final AdLoaderRunnable r ;
    AdLoadRunnable(AdLoaderRunnable r){
        this.r = r;
    }

    @Override
    public void run() {
        AdRequest ar = new AdRequest.Builder().build();
        r.activity.interstitialAd.loadAd(ar);
    }
}
