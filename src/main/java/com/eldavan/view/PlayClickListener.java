/*
 * Click listener for the slider's play/pause button: each tap calls Manager.playStation.
 */
package com.eldavan.view;

import android.view.View;

import com.eldavan.Manager;

class PlayClickListener implements View.OnClickListener{

    final BottomSlider slider;

    PlayClickListener(BottomSlider slider){
        this.slider = slider;
    }

    @Override
    public void onClick(View v) {
        Manager.playStation();
    }
}
