/*
 * Toggles a station's favorite state from the row's heart button. It updates the manager's
 * favorites and adjusts the like count shown locally, then asks the adapter to redraw that one
 * row.
 */
package com.eldavan.adapter;

import android.view.View;

import com.eldavan.Manager;
import com.eldavan.models.Station;

class FavoriteClickListener implements View.OnClickListener {

    final RadioListAdapter adapter;
    final Station station;
    final int position;

    FavoriteClickListener(RadioListAdapter adapter, Station station, int position) {
        this.adapter = adapter;
        this.station = station;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Manager.addAdCounter();
        // The branch is chosen from the station captured at bind time, but the changes are applied
        // to whatever station sits at that position in the shared list.
        if (station.isFavorite()) {
            Manager.sendData(Manager.appPackageName, "removeFavorite");
            Manager.removeFavorite(Manager.getStations().get(position));
            // Likes are adjusted locally by one, e.g. 10 becomes 9 here, or 11 when adding below,
            // without waiting for any server count.
            Manager.getStations().get(position).setLikes(Manager.getStations().get(position).getLikes() - 1);
            Manager.getStations().get(position).setFavorite(false);
        } else {
            Manager.sendData(Manager.appPackageName, "addFavorite");
            Manager.addFavorite(Manager.getStations().get(position));
            Manager.getStations().get(position).setLikes(Manager.getStations().get(position).getLikes() + 1);
            Manager.getStations().get(position).setFavorite(true);
        }
        // Rebinding the row redraws both the icon and the new like count.
        adapter.notifyItemChanged(position);
    }
}
