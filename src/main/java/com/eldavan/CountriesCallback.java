/*
 * Parses the body of a countries request into names, appends them to the manager's shared country
 * list, and refreshes the activity's country view only once user data has loaded.
 */
package com.eldavan;

import com.eldavan.data.DataParser;
import com.eldavan.util.GetUrlContentTask;

class CountriesCallback implements GetUrlContentTask.RequestCallback {

    final Manager manager;

    CountriesCallback(Manager manager) {
        this.manager = manager;
    }

    @Override
    public void OnRequestResult(String result) {
        if (!result.isEmpty()) {
            // An empty body or the literal "-1" leaves the country list untouched.
            if (!result.equals("-1")) {
                manager.countries.addAll(DataParser.getCountries(result));
                if(manager.userDataLoaded) {
                    Manager.activity.setCountries();
                }
            }
        }
    }
}
