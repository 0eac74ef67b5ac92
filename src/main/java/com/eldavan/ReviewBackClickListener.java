/*
 * Logs the review dialog's back choice and dismisses it, leaving the showagain preference
 * unchanged, unlike ReviewRateClickListener.
 */
package com.eldavan;

import android.view.View;

class ReviewBackClickListener implements View.OnClickListener {

    final MainActivity activity ;

    ReviewBackClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Manager.sendData("ReviewPopup" , "BackPressedOld");
        activity.dialog.dismiss();
    }
}
