/*
 * Each test launches the app and then calls Manager, DataParser and the listeners directly,
 * checking static state and stored preferences rather than going through the UI. The station list
 * loaded at launch supplies the ids used: index 1 is id 5, index 2 is id 8 and index 4 is id 17.
 */
package com.eldavan;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.eldavan.data.DataParser;
import com.eldavan.models.Station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rules the app rests on: favourites bookkeeping, merging stored favourites into a station list,
 * the app data fields, the search limit and the sleep timer's text.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestBase {

    static String pending() {
        // Reads the queue of favourites still waiting for the backend; it is "" once cleared or if
        // never written.
        return Manager.getPreferences().getString(Manager.FAVORITES_LIST_NEW, "");
    }

    @Test
    public void aFavouriteIsStoredOnceAndQueuedForTheBackendOnlyTheFirstTime() {
        launch();
        Station station = Manager.getStations().get(1);
        Manager.addFavorite(station);
        // A second add of the same station is ignored.
        Manager.addFavorite(station);
        assertEquals(1, Manager.favorites.size());
        Manager.addFavorite(Manager.getStations().get(4));
        assertEquals(Arrays.asList(5, 17), Manager.getList(Manager.FAVORITES_LIST));

        // The queue is stored as the list's text form.
        assertEquals("[5, 17]", pending());

        // A result of -1 keeps the queue for another try, while 1 clears it.
        new FavoritesSyncCallback(activity.manager).OnRequestResult("-1");
        assertEquals("[5, 17]", pending());
        new FavoritesSyncCallback(activity.manager).OnRequestResult("1");
        assertEquals("", pending());

        Manager.removeFavorite(station);
        assertEquals(Arrays.asList(17), Manager.getList(Manager.FAVORITES_LIST));
        Manager.addFavorite(station);
        // Re-adding a station that was queued once does not queue it again.
        assertEquals("", pending());
    }

    @Test
    public void storedFavouritesTakeTheFreshLikesAndComeFirstByLikes() {
        launch();
        Manager.addFavorite(Manager.getStations().get(2));
        Manager.addFavorite(Manager.getStations().get(4));
        // Field f becomes the likes: ids 3, 8 and 17 arrive with 120, 50 and 60 likes.
        ArrayList<Station> stations = DataParser.getStations("[{\"id\":3,\"a\":\"A\",\"b\":\"u\",\"d\":\"g\",\"f\":120},"
                + "{\"id\":8,\"a\":\"B\",\"b\":\"u\",\"d\":\"g\",\"f\":50},{\"id\":17,\"a\":\"C\",\"b\":\"u\",\"d\":\"g\",\"f\":60}]");

        assertEquals(3, stations.size());
        // The favourites lead, 17 before 8 by likes 60 then 50, and the non-favourite 3 follows
        // despite its 120. Station 8 takes the freshly parsed 50 likes.
        assertEquals(17, stations.get(0).getId());
        assertEquals(8, stations.get(1).getId());
        assertEquals(50, stations.get(1).getLikes());
        assertEquals(3, stations.get(2).getId());
    }

    @Test
    public void appDataFieldsAreReadInOrderUntilTheFirstBadOne() {
        launch();
        // Fields are slash-separated. The second gives the second interstitial review count, the
        // third the first, the fifth and sixth the two show rates, and the ninth the star review
        // title. The tenth is the country flag, with 1 read as true.
        activity.manager.setUserData("4/6/2/3/7/8/ads/message/title/1");
        assertEquals(2, Manager.getReviewInterstitialFirst());
        assertEquals(6, Manager.getReviewInterstitialSecond());
        assertEquals(7, Manager.getReviewShowRate());
        assertEquals(8, Manager.getReviewShowRateSecond());
        assertEquals("title", Manager.getStarReviewTitle());
        assertEquals(true, activity.manager.isBuildForHuaweiShowCountries());

        // The fifth field, x, is not a number, so reading stops there. The second field already
        // took 9, while the show rate keeps 7 and the title keeps its old value even though the
        // ninth field differs.
        activity.manager.setUserData("4/9/2/3/x/1/other/other/other/0");
        assertEquals(9, Manager.getReviewInterstitialSecond());
        assertEquals(7, Manager.getReviewShowRate());
        assertEquals("title", Manager.getStarReviewTitle());
    }

    @Test
    public void searchKeepsAtMost75Matches() {
        launch();
        ArrayList<Station> many = new ArrayList<>();
        for (int id = 0; id < 80; id++) {
            Station station = new Station();
            station.setName("Station " + id);
            many.add(station);
        }
        Manager.setOriginalStations(many);
        // The upper-case query matches all 80 names, so matching ignores case, and the result is
        // cut to 75 rows.
        new SearchQueryListener(activity).onQueryTextChange("STATION");
        assertEquals(75, rows());
    }

    @Test
    public void theSleepTimerShowsHoursOnlyFromOneHourOn() {
        launch();
        SleepTimerItemClickListener listener = new SleepTimerItemClickListener(activity, new Integer[]{0});
        TextView title = activity.findViewById(R.id.textView7);
        // 5025000 ms is 5025 s, which is 1 h 23 min 45 s, so the text includes hours.
        new SleepTimer(listener, 0, 1000, 0).onTick(5025000);
        assertEquals("01:23:45", title.getText().toString());
        // 65000 ms is 65 s, which is under an hour, so only minutes and seconds are shown.
        new SleepTimer(listener, 0, 1000, 0).onTick(65000);
        assertEquals("01:05", title.getText().toString());
    }
}
