/*
 * Handles clicks on the review dialog's buttons: each records the rate event and stores showagain
 * as false, then dismisses the dialog.
 */
package com.eldavan;

import android.view.View;

class ReviewRateClickListener implements View.OnClickListener {

    final MainActivity activity ;

    ReviewRateClickListener(MainActivity activity){
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        Manager.sendData("ReviewPopup" , "RateOld");
        Manager.getEditor().putBoolean("showagain", false).commit();
        // imageButton3, 5 and 6 open a feedback email; imageButton7 and 8 open the store page; any
        // other id only closes.
        if(v.getId() == R.id.imageButton3 || v.getId() == R.id.imageButton5 || v.getId() == R.id.imageButton6 ) {
            activity.sendFeedbackEmail();
        }else if(v.getId() == R.id.imageButton7 || v.getId() == R.id.imageButton8 ) {
            activity.openStorePage(Manager.appPackageName);
        }
        activity.dialog.dismiss();
    }
}
