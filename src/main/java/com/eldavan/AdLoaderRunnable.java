/*
 * Posts an AdLoadRunnable to the activity's UI thread, so ad loading can be requested from any
 * thread.
 */
package com.eldavan;

class AdLoaderRunnable implements Runnable {
    final MainActivity activity ;
    AdLoaderRunnable(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new AdLoadRunnable(this));
    }
}
