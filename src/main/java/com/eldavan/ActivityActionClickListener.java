/*
 * Calls showTimerDialog on the main activity each time the attached view is clicked.
 */
package com.eldavan;

import android.view.View;

class ActivityActionClickListener implements View.OnClickListener {
    final MainActivity activity;
    ActivityActionClickListener(MainActivity activity){
            this.activity = activity;
    }

    @Override
    public void onClick(View view) {

            activity.showTimerDialog();
    }
}
