/*
 * Counts down a sleep timer, writing the time left into the activity's title text on each tick
 * through the activity's titleBuilder, hours, minutes and seconds fields. When it ends, it shows
 * bottomImageView again, clears the title, and closes the app unless it was started from list
 * position 0.
 */
package com.eldavan;

import android.os.CountDownTimer;
import android.view.View;

class SleepTimer extends CountDownTimer {
    final SleepTimerItemClickListener l;

    final int pos ;
    SleepTimer(SleepTimerItemClickListener l, long millisInFuture, long countDownInterval , int pos) {
        super(millisInFuture, countDownInterval);
        this.l = l;
        this.pos = pos ;
    }

    /**
     * Shows the time left as HH:MM:SS, or MM:SS under one hour. For 5,025,000 ms: 1 hour, 23
     * minutes, 45 seconds, giving "01:23:45".
     */
    @Override
    public void onTick(long millisUntilFinished) {
        l.activity.titleBuilder = new StringBuilder();

            // The hour part appears only from one hour up, so 90,000 ms shows "01:30".
            if(millisUntilFinished >= 60*60*1000) {
                l.activity.hours = (int) millisUntilFinished / (60 * 60 * 1000);
                l.activity.titleBuilder.append("0");
                l.activity.titleBuilder.append(l.activity.hours);
                l.activity.titleBuilder.append(":");
            }
            // Minutes come from the remainder after whole hours, and seconds from the remainder
            // after whole minutes.
            l.activity.minutes = (int)millisUntilFinished%(60*60*1000)/(60*1000);
            if (l.activity.minutes  < 10) {
                l.activity.titleBuilder.append("0");
            }
            l.activity.titleBuilder.append(l.activity.minutes);
            l.activity.seconds = (int)millisUntilFinished%(60*1000)/(1000);
            l.activity.titleBuilder.append(":");
            if(l.activity.seconds < 10){
                l.activity.titleBuilder.append("0");
            }
           l.activity.titleBuilder.append(l.activity.seconds);
           l.activity.titleText.setText(l.activity.titleBuilder);

    }

    @Override
    public void onFinish() {
        l.activity.bottomImageView.setVisibility(View.VISIBLE);
        l.activity.titleText.setText("");
        // pos is the index chosen in the sleep timer list; position 0 only clears the display.
        if(pos != 0)
        l.activity.closeApp();

    }
}
