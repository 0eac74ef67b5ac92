/*
 * Click listener for the slider's previous button: each tap calls Manager.getPrevious(true).
 */
package com.eldavan.view;

import android.view.View;

import com.eldavan.Manager;

class PreviousClickListener implements View.OnClickListener{

    final BottomSlider slider;

    PreviousClickListener(BottomSlider slider){
        this.slider = slider;
    }

    @Override
    public void onClick(View v) {
        Manager.getPrevious(true);
    }
}
