package com.eldavan;

import com.eldavan.data.DataParser;
import com.eldavan.util.GetUrlContentTask;

final class StationsCallback implements GetUrlContentTask.RequestCallback {
    final boolean addToRecent ;

    StationsCallback(boolean addToRecent){
        this.addToRecent  = addToRecent;
    }
    @Override
    public void OnRequestResult(String result) {

        // An empty response or "-1" is treated as a lost connection.
        if(result.isEmpty() || result.equals("-1")) {
            Manager.activity.checkInternetConnection() ;
            return;

        }
        // The flag holds getStations' isCountryChanged. True takes the setListSimple path.
        if(addToRecent)
            Manager.activity.setListSimple(DataParser.getStations(result));

        else
            Manager.activity.setList(DataParser.getStations(result));



    }
}
