/*
 * Picasso callback for the slider's cover image. A successful load leaves the image in place, and
 * any load error replaces it with Manager.defaultImage.
 */
package com.eldavan.view;

import com.eldavan.Manager;
import com.squareup.picasso.Callback;

class CoverLoadCallback implements Callback {

    final BottomSlider slider;

    CoverLoadCallback(BottomSlider slider){
        this.slider = slider;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Exception e) {
        slider.stationImage.setImageResource(Manager.defaultImage);
    }
}
