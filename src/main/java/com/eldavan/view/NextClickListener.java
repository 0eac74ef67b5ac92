/*
 * Click listener for the slider's next button: each tap calls Manager.getNext(true).
 */
package com.eldavan.view;

import android.view.View;

import com.eldavan.Manager;

class NextClickListener implements View.OnClickListener{

    final BottomSlider slider;

    NextClickListener(BottomSlider slider){
        this.slider = slider;
    }

    @Override
    public void onClick(View v) {
        Manager.getNext(true);
    }
}
