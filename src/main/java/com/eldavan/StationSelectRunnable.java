package com.eldavan;

import com.eldavan.models.Station;

/**
 * Carries a selection to MainActivity.OnStationSelected. The boolean stationIndex is passed
 * through unchanged.
 */
final class StationSelectRunnable implements Runnable {
    final Station station ;
    final boolean addToRecent;
    final boolean stationIndex ;
    StationSelectRunnable(Station station, boolean addToRecent , boolean stationIndex){
        this.station = station;
        this.addToRecent = addToRecent;
        this.stationIndex = stationIndex;
    }

    @Override
    public void run() {
        MainActivity.OnStationSelected(station, addToRecent , stationIndex);
    }
}
