/*
 * Restores the full station list when the search view closes.
 */
package com.eldavan;

import android.util.Log;
import android.widget.SearchView;

class SearchCloseListener implements SearchView.OnCloseListener {
    final MainActivity activity ;
    SearchCloseListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onClose() {

        // The list is emptied and refilled in place rather than replaced, so code holding it from
        // Manager.getStations sees the restored stations. Returning false leaves the default close
        // behaviour to the SearchView.
        Manager.getStations().clear();
        Manager.getStations().addAll(Manager.getOriginalStations());
        Log.d("MainActivity", "onFocusChange: " + false);
        Log.d("MainActivity", "onFocusChange: " + "Manager.getOriginalStations() " + Manager.getOriginalStations().size());
        Log.d("MainActivity", "onFocusChange: " + "Manager.getStations().size()" + Manager.getStations().size());
        MainActivity.stationAdapter.notifyDataSetChanged();

        return false;
    }
}
