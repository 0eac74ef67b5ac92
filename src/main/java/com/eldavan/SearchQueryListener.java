/*
 * Filters the displayed stations as the search text changes, refilling Manager's stations list in
 * place from the original list.
 */
package com.eldavan;

import android.widget.SearchView;

import com.eldavan.models.Station;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final MainActivity activity ;
    SearchQueryListener(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Manager.getStations().clear();
        // At most 75 matches are kept, in original order. The match is a case-insensitive
        // substring test on the trimmed text, so an empty query keeps the first 75 stations.
        int limit = 75 ;
        for (int i = 0 ; i < Manager.getOriginalStations().size() && Manager.getStations().size() < limit ; i++ ){

             if(Manager.getOriginalStations().get(i).getName().toLowerCase().contains(newText.toLowerCase().trim())){
               Manager.getStations().add(Manager.getOriginalStations().get(i));
           }

        }
        MainActivity.stationAdapter.notifyDataSetChanged();
        return false;
    }
}
