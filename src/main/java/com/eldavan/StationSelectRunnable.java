/*
 * Holds one station and two flags in final fields, fixed at construction, so a selection can be
 * passed anywhere a Runnable is accepted and run later.
 */
package com.eldavan;

import com.eldavan.models.Station;

/**
 * Carries a selection to MainActivity.OnStationSelected.
 */
final class StationSelectRunnable implements Runnable {
    final Station station ;
    final boolean forInfo;
    final boolean autoPreview ;
    StationSelectRunnable(Station station, boolean forInfo , boolean autoPreview){
        this.station = station;
        this.forInfo = forInfo;
        this.autoPreview = autoPreview;
    }

    @Override
    public void run() {
        MainActivity.OnStationSelected(station, forInfo , autoPreview);
    }
}
