package com.eldavan.adapter;

import android.view.View;

import com.eldavan.Manager;
import com.eldavan.models.Station;
import com.eldavan.player.RadioManager;

class RecentPlayClickListener implements View.OnClickListener {
    final RecentRadioListAdapter adapter;
    final Station station;

    RecentPlayClickListener(RecentRadioListAdapter adapter, Station station) {
        this.adapter = adapter;
        this.station = station;
    }

    @Override
    public void onClick(View view) {
        // The modulo keeps the index inside the station list, e.g. index 7 with 5 stations gives
        // 2; an empty station list, as a search that matches nothing leaves it, gives 0.
        Manager.onStationSelected(station, false,Manager.currentStationIndex % Math.max(1, Manager.getStations().size()));
        RadioManager.getService().playOrPause(Manager.getCurrentStation().getUrl());
        Manager.sendData(Manager.appPackageName, "recentSelected");
        Manager.addAdCounter();
    }
}
