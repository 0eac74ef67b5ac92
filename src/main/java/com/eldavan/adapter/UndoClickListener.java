/*
 * UNDO action for a removed recent station: it reinserts the station from the originating
 * long-click listener at the index it held before removal.
 */
package com.eldavan.adapter;

import android.view.View;

import com.eldavan.Manager;

class UndoClickListener implements View.OnClickListener {
    final RecentLongClickListener listener;
    final int position;

    UndoClickListener(RecentLongClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Manager.restoreRecent(listener.station, position);
    }
}
