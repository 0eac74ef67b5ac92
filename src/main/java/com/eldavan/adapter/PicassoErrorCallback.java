/*
 * Picasso callback for a station row's logo: when loading fails, the row shows the manager's
 * default image.
 */
package com.eldavan.adapter;

import com.eldavan.Manager;
import com.squareup.picasso.Callback;

class PicassoErrorCallback implements Callback {
    final RadioListAdapter adapter;
    final RadioListAdapter.StationViewHolder holder;

    PicassoErrorCallback(RadioListAdapter adapter, RadioListAdapter.StationViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Picasso has already placed the loaded image, so success needs no extra work.
     */
    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Exception e) {
        holder.logo.setImageResource(Manager.defaultImage);
    }
}
