/*
 * Long-pressing a recent row removes that station from the recent list and shows a short snackbar
 * whose UNDO action can put it back.
 */
package com.eldavan.adapter;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.eldavan.Manager;
import com.eldavan.models.Station;

class RecentLongClickListener implements View.OnLongClickListener {
    final RecentRadioListAdapter adapter;
    final Station station;
    final RecentRadioListAdapter.RecentViewHolder holder;

    RecentLongClickListener(RecentRadioListAdapter adapter, Station station, RecentRadioListAdapter.RecentViewHolder holder) {
        this.adapter = adapter;
        this.station = station;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // The index the station held is kept, so the undo can reinsert it at the same place.
        int position = Manager.removeRecent(station);
        // Names longer than 15 characters are cut, e.g. a 20-character name becomes its first 15
        // characters followed by "...".
        String text = station.getName().length() > 15 ? station.getName().substring(0, 15) + "..." : station.getName();
        Snackbar snack = Snackbar.make(holder.layout, "Removed : " + text, Snackbar.LENGTH_SHORT);
        snack.setAction("UNDO", new UndoClickListener(this, position));
        snack.setActionTextColor(Color.YELLOW);
        snack.show();

        // Returning true consumes the long press, so the row's normal click, which would start
        // playback, is not fired too.
        return true;
    }
}
