/*
 * Starts a sleep timer from the duration chosen in a list dialog, replacing any timer already
 * running and dismissing the dialog.
 */
package com.eldavan;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class SleepTimerItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity ;
    final Integer[] durations;
    SleepTimerItemClickListener(MainActivity a, Integer[] durations){
        this.activity = a;
        this.durations = durations;
    }

    @Override
    public void onItemClick(AdapterView<?> adp, View v, int pos, long id) {
        activity.bottomImageView.setVisibility(View.GONE);
        // Cancelling first keeps a single timer running.
        if(activity.sleepTimer != null){
            activity.sleepTimer.cancel();
        }
        // durations are minutes: 15 gives 900,000 ms, counted down in 1,000 ms ticks.
        long millis = 1000 * 60 * durations[pos];
        Log.d("MainActivity", "onItemClick: " + millis + " " + pos + " " + durations[pos]);
        activity.sleepTimer = new SleepTimer(this, millis,1000,pos).start();
        activity.dialog.dismiss();
    }
}
