package com.eldavan.adapter;

import android.view.View;

import com.eldavan.Manager;

/**
 * Puts a removed recent station back at the index removeRecent returned for it.
 */
class UndoClickListener implements View.OnClickListener {
    final RecentLongClickListener holder;
    final int position;

    UndoClickListener(RecentLongClickListener holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Manager.restoreRecent(holder.station, position);
    }
}
