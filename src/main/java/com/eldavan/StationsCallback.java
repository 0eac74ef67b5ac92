/*
 * Receives the reply to the station request started by Manager.getStations and passes the parsed
 * list to the activity.
 */
package com.eldavan;

import com.eldavan.data.DataParser;
import com.eldavan.util.GetUrlContentTask;

final class StationsCallback implements GetUrlContentTask.RequestCallback {
    final boolean isCountryChanged ;

    StationsCallback(boolean isCountryChanged){
        this.isCountryChanged  = isCountryChanged;
    }
    @Override
    public void OnRequestResult(String result) {

        // An empty reply or "-1" counts as failure: the activity checks the connection and no list
        // is set.
        if(result.isEmpty() || result.equals("-1")) {
            Manager.activity.checkInternetConnection() ;
            return;

        }
        // A changed country takes the setListSimple path.
        if(isCountryChanged)
            Manager.activity.setListSimple(DataParser.getStations(result));

        else
            Manager.activity.setList(DataParser.getStations(result));



    }
}
