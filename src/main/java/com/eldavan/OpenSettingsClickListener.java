/*
 * Starts SettingsActivity from the main activity with an explicit intent each time the attached
 * view is clicked.
 */
package com.eldavan;

import android.content.Intent;
import android.view.View;

class OpenSettingsClickListener implements View.OnClickListener {
    final MainActivity activity ;

    OpenSettingsClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }
}
