/*
 * On click, restarts the app data, station and country requests through the activity's Manager
 * instance.
 */
package com.eldavan;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final MainActivity activity ;

    RetryClickListener(MainActivity activity){
        this.activity = activity ;
    }

    @Override
    public void onClick(View v) {
        activity.manager.retryConnection();
    }
}
