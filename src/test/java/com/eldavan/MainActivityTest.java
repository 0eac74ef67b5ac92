/*
 * Drives MainActivity end to end through AppTestBase: each test starts the app against the backend
 * serving stations.txt on port 18431, then acts on real views and checks both the screen and
 * Manager's static state. Results that need the backend or the service are awaited with waitFor,
 * and row idles the main looper before it looks a view holder up. Tests that stop the backend
 * start it again on the same port and file, so later tests and stopBackend find it running.
 */
package com.eldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Test
    public void startListsTheCountrysStationsAndPutsTheFirstInTheSlider() {
        launch();

        // The first country's five stations are listed, its first station becomes current and
        // fills the slider, three countries are offered, and the open counter reads one after a
        // first launch.
        assertEquals(5, rows());
        assertEquals("Dubai Beats FM", text(row(MainActivity.stationList, 0), R.id.station_name));
        assertEquals("Dubai Beats FM", Manager.getCurrentStation().getName());
        assertEquals("Dubai Beats FM", text(activity.findViewById(R.id.slidingLayer), R.id.textView3));
        assertEquals(3, activity.manager.getCountries().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.countries_list).getVisibility());
        assertEquals(1, Manager.getOpenCounter());
    }

    @Test
    public void noAnswerShowsTheNoConnectionViewAndRetryLoadsAgain() throws Exception {
        // start is used rather than launch, because launch would wait for rows that never come
        // while nothing answers.
        backend.stop();
        start();
        waitFor(() -> activity.noInternetLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, MainActivity.stationList.getVisibility());

        // Restarted on the same port, so the retry button imageView12 reaches it and the list
        // replaces the no-connection view.
        backend = BackendServer.start(18431, Path.of("stubs/server/backend/stations.txt"));
        activity.findViewById(R.id.imageView12).performClick();
        waitFor(() -> rows() == 5 && activity.manager.getCountries().size() == 3);
        assertEquals(View.VISIBLE, MainActivity.stationList.getVisibility());
        assertEquals(View.GONE, activity.noInternetLayout.getVisibility());
    }

    @Test
    public void aCountryWithoutStationsShowsTheNoConnectionView() throws Exception {
        // A data file with one country and no stations: the app treats the empty list like no
        // answer.
        backend.stop();
        Path data = Files.createTempFile("stations", ".txt");
        Files.writeString(data, "country | uae\n");
        backend = BackendServer.start(18431, data);
        try {
            start();
            waitFor(() -> activity.noInternetLayout.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, MainActivity.stationList.getVisibility());
        } finally {
            backend.stop();
            backend = BackendServer.start(18431, Path.of("stubs/server/backend/stations.txt"));
        }
    }

    @Test
    public void favouritesAreMarkedSavedListedFirstAndSentAtTheNextStart() throws Exception {
        launch();
        // Tapping linearLayout2 favourites row 2: likes rise to 43, the heart fills, and the
        // station's id waits in FAVORITES_LIST_NEW.
        row(MainActivity.stationList, 2).findViewById(R.id.linearLayout2).performClick();
        View favourite = row(MainActivity.stationList, 2);
        assertEquals("43", text(favourite, R.id.like));
        assertEquals(R.drawable.ic_favorite_black_24dp, drawableOf(favourite, R.id.imageView6));
        assertEquals("[8]", Manager.getPreferences().getString(Manager.FAVORITES_LIST_NEW, ""));

        // relaunch keeps the preferences, so the open counter reaches two; the pending favourites
        // entry is emptied once sent, and the favourite then heads the list.
        relaunch();
        assertEquals(2, Manager.getOpenCounter());
        waitFor(() -> Manager.getPreferences().getString(Manager.FAVORITES_LIST_NEW, "").isEmpty());
        favourite = row(MainActivity.stationList, 0);
        assertEquals("desert ROCK", text(favourite, R.id.station_name));
        assertEquals("43", text(favourite, R.id.like));

        // A second tap unfavourites it: likes drop back to 42, the heart turns to its border, and
        // the stored favourites list is empty.
        favourite.findViewById(R.id.linearLayout2).performClick();
        favourite = row(MainActivity.stationList, 0);
        assertEquals("42", text(favourite, R.id.like));
        assertEquals(R.drawable.ic_favorite_border_black_24dp, drawableOf(favourite, R.id.imageView6));
        assertTrue(Manager.getList(Manager.FAVORITES_LIST).isEmpty());
    }

    @Test
    public void searchFiltersByNameAndClosingBringsTheWholeListBack() {
        launch();
        SearchView search = activity.findViewById(R.id.search);
        search.setIconified(false);
        // Leading and trailing spaces and mixed case still match "desert ROCK" only.
        search.setQuery("  rOcK ", false);
        assertEquals(1, rows());
        assertEquals("desert ROCK", Manager.getStations().get(0).getName());

        // Clearing the query between searches brings the full list back before the next filter
        // runs.
        search.setQuery("", false);
        search.setQuery("radio", false);
        assertEquals("Al Khaleej Classics Radio", Manager.getStations().get(0).getName());
        search.setQuery("", false);
        // Next and previous have no station to go to while nothing matches.
        search.setQuery("no such station", false);
        activity.findViewById(R.id.imageView5).performClick();
        activity.findViewById(R.id.imageView3).performClick();
        // With nothing matching, the current station stays the first one.
        assertEquals("Dubai Beats FM", Manager.getCurrentStation().getName());
        search.setQuery("", false);
        // Closing the search view restores all five rows.
        search.setIconified(true);
        assertEquals(5, rows());
    }

    @Test
    public void recentStationsPlayAgainAndALongPressRemovesThemUntilUndo() {
        launch();
        // Playing two stations fills the recent list, newest first; the wait lasts until the
        // service has switched to the second stream.
        row(MainActivity.stationList, 0).performClick();
        row(MainActivity.stationList, 1).performClick();
        waitFor(() -> service().getStreamUrl().endsWith("/stream/5"));
        assertEquals(2, Manager.getRecent().size());
        assertEquals("Al Khaleej Classics Radio", Manager.getRecent().get(0).getName());

        RecyclerView recent = activity.findViewById(R.id.recent_list);
        // Recent row 1 is the older entry, so tapping it plays the first station again.
        row(recent, 1).performClick();
        waitFor(() -> service().getStreamUrl().endsWith("/stream/3"));
        assertEquals("Dubai Beats FM", Manager.getCurrentStation().getName());

        // A long press removes the entry at once; the snackbar needs an idle looper to appear, and
        // its UNDO puts the station back at the same position.
        row(recent, 1).performLongClick();
        assertEquals(1, Manager.getRecent().size());
        idle();
        View undo = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("UNDO", ((TextView) undo).getText().toString());
        undo.performClick();
        assertEquals(2, Manager.getRecent().size());
        assertEquals("Dubai Beats FM", Manager.getRecent().get(1).getName());

        // A search that matches nothing empties the station list; the recent stations still play.
        SearchView search = activity.findViewById(R.id.search);
        search.setQuery("no such station", false);
        row(recent, 0).performClick();
        waitFor(() -> service().getStreamUrl().endsWith("/stream/5"));
    }

    @Test
    public void pickingACountryLoadsItsStations() {
        launch();
        RecyclerView countries = activity.findViewById(R.id.countries_list);
        // Country row 1 is Egypt; picking it loads its three stations and raises the ad counter to
        // two.
        View egypt = row(countries, 1);
        assertEquals("Egypt", text(egypt, R.id.country_name));

        egypt.performClick();
        waitFor(() -> rows() == 3);
        assertEquals("Cairo Nile FM", Manager.getStations().get(0).getName());
        assertEquals(2, Manager.getAdCounter());
    }

    @Test
    public void sleepTimerCountsDownOffCancelsAndTheEndClosesTheApp() {
        launch();
        TextView title = activity.findViewById(R.id.textView7);
        // constraintLayout opens the timer dialog; item 1 starts a five-minute countdown shown in
        // the title, and imageView15 is hidden meanwhile.
        activity.findViewById(R.id.constraintLayout).performClick();
        ListView durations = ShadowDialog.getLatestDialog().findViewById(R.id.timer_list);
        durations.performItemClick(null, 1, 1);
        idle();
        assertEquals("05:00", title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.imageView15).getVisibility());

        activity.findViewById(R.id.constraintLayout).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.timer_list)).performItemClick(null, 0, 0);
        idle();
        // Item 0 turns the timer off: the title empties and the activity keeps running.
        assertEquals("", title.getText().toString());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.constraintLayout).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.timer_list)).performItemClick(null, 1, 1);
        // Advancing the main looper by the full five minutes lets the timer finish the activity
        // and kill the process.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void settingsScreenStoresTheLayerLocation() {
        launch();
        // imageView13 starts SettingsActivity; the captured intent builds it, and choosing item 1
        // stores "left" and closes the screen.
        activity.findViewById(R.id.imageView13).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        settings.onItemClick(null, null, 1, 1);
        assertEquals("left", Manager.getPreferences().getString("layer_location", "right"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void stationsFragmentShowsTheStationsItIsGiven() {
        launch();
        StationsFragment fragment = new StationsFragment();
        // commitNow attaches the fragment at once, so its recyclerView exists before setList fills
        // it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setList(Manager.getStations());
        assertEquals(5, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals("Dubai Beats FM", text(row(fragment.recyclerView, 0), R.id.station_name));
    }

    @Test
    public void backClosesTheOpenLayerElseMovesTheTaskToTheBack() {
        launch();
        // Opening without animation leaves the layer opened at once; the first back press closes
        // it, and only the next one moves the task to the back.
        MainActivity.slidingLayer.openLayer(false);
        activity.onBackPressed();
        assertTrue(MainActivity.slidingLayer.isClosed());
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
