/*
 * Handles a tap on a station row: it selects the station in the manager, toggles playback of the
 * now-current station, then reports and counts the tap.
 */
package com.eldavan.adapter;

import android.view.View;

import com.eldavan.Manager;
import com.eldavan.models.Station;
import com.eldavan.player.RadioManager;

class PlayClickListener implements View.OnClickListener {
    final RadioListAdapter adapter;
    final Station station;
    final int position;

    PlayClickListener(RadioListAdapter adapter, Station station, int position) {
        this.adapter = adapter;
        this.station = station;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // This must run before playOrPause, because the URL is read back from the manager's
        // current station rather than from the local station.
        Manager.onStationSelected(station, true, position);
        RadioManager.getService().playOrPause(Manager.getCurrentStation().getUrl());
        Manager.sendData(Manager.appPackageName, "stationSelected");
        Manager.addAdCounter();
    }
}
