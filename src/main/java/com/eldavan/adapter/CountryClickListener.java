/*
 * Handles a tap on a country row: it reports the event, hands the row's country name to the
 * manager, and raises the ad counter twice.
 */
package com.eldavan.adapter;

import android.view.View;

import com.eldavan.Manager;

class CountryClickListener implements View.OnClickListener {


    final CountryListAdapter adapter;
    final String country;

    CountryClickListener(CountryListAdapter adapter, String country) {

        this.adapter = adapter;
        this.country = country;
    }
    @Override
    public void onClick(View view) {
        Manager.sendData(Manager.appPackageName, "countrySelected");
        Manager.onCountrySelected(country);
        Manager.addAdCounter();
        Manager.addAdCounter();
    }
}
