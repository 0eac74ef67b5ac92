/*
 * Turns JSON array text into app data. Country names are read from key "e". Remote stations are
 * merged with saved favorites: matching favorites get their like count refreshed and are placed
 * first, ordered by likes. Locally stored favorites use a different key set.
 */
package com.eldavan.data;

import android.os.Build;

import com.eldavan.Manager;
import com.eldavan.models.Station;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

//parser for API
public class DataParser {

    public static ArrayList<String> getCountries(String data) {
        ArrayList<String> countries = new ArrayList<>();

        try {
            JSONArray rootArray = new JSONArray(data);

            for (int i = 0; i < rootArray.length(); i++) {
                // Each array element must be an object with an "e" string.
                countries.add(rootArray.getJSONObject(i).getString("e"));
            }

        } catch (JSONException e) {
            // A parse error stops the loop, and the names read up to that point are still
            // returned.
            e.printStackTrace();
        }

        return countries;
    }

    public static ArrayList<Station> getStations(String data) {
        // Ids of saved favorites. Matched ids are removed from this working copy as they are
        // found.
        ArrayList<Integer> favorites = Manager.getList(Manager.FAVORITES_LIST);
        ArrayList<Station> stations = new ArrayList<>();

        try {
            JSONArray rootArray = new JSONArray(data);

            for (int i = 0; i < rootArray.length(); i++) {
                int id = rootArray.getJSONObject(i).getInt("id");
                boolean existing = false;

                for (int j = 0; j < favorites.size(); j++) {
                    // Compares unboxed ints, so ids match by value.
                    if (favorites.get(j) == id) {

                        for (int k = 0; k < Manager.favorites.size(); k++) {
                            if (Manager.favorites.get(k).getId() == id) {
                                // The saved favorite keeps its own fields and takes only the fresh
                                // like count from "f".
                                int nLikes = rootArray.getJSONObject(i).getInt("f");
                                Manager.favorites.get(k).setLikes(nLikes);
                                favorites.remove(j);
                                break;
                            }
                        }

                        // Marking it existing keeps the remote entry out of the list, because the
                        // saved favorite object is prepended instead.
                        existing = true;
                    }
                }

                if (!existing) {
                    Station station = new Station();
                    station.setId(id);
                    // Remote keys map as "a" name, "b" url, "d" gender and "f" likes.
                    station.setName(rootArray.getJSONObject(i).getString("a"));
                    station.setUrl(rootArray.getJSONObject(i).getString("b"));
                    station.setGender(rootArray.getJSONObject(i).getString("d"));
                    station.setLikes(rootArray.getJSONObject(i).getInt("f"));

                    stations.add(station);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // List.sort exists only from API 24, so older devices keep the favorites in their stored
        // order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Manager.favorites.sort(RadioStation.orderByLikes);
        }

        // Persists the refreshed like counts of the favorites.
        Manager.saveFavorites(Manager.favorites);

        for (Station station : Manager.favorites) {
            // Prepending reverses the ascending sort, e.g. likes 3, 7, 12 end up first as 12, 7,
            // 3, so the most-liked favorite leads the list.
            stations.add(0, station);
        }

        // Replaces the manager's original-stations list with this merged result.
        Manager.getOriginalStations().clear();
        Manager.getOriginalStations().addAll(stations);

        return stations;
    }

    public static ArrayList<Station> getStationsLocal(String data) {
        ArrayList<Station> stations = new ArrayList<>();

        // An empty string means nothing is stored, and it yields an empty list.
        if(!data.equals("")) {
            try {
                JSONArray rootArray = new JSONArray(data);

                for (int i = 0; i < rootArray.length(); i++) {
                    Station station = new Station();

                    station.setId(rootArray.getJSONObject(i).getInt("id"));
                    station.setName(rootArray.getJSONObject(i).getString("name"));
                    station.setUrl(rootArray.getJSONObject(i).getString("url"));
                    station.setGender(rootArray.getJSONObject(i).getString("gender"));
                    station.setLikes(rootArray.getJSONObject(i).getInt("likes"));
                    // Everything read by this method is marked as a favorite.
                    station.setFavorite(true);
                    stations.add(station);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return stations;
    }
}
