/*
 * Tests when the review dialog shows and what its buttons start, when the interstitial shows, and
 * which analytics hits are sent. launchAsOpen seeds the stored open counter one below the wanted
 * launch number, launches, and waits until the manager's user data is loaded before any check.
 * review() picks the review dialog out of Robolectric's dialogs. startedBy taps one of its buttons
 * and returns the Intent of the activity that tap started.
 */
package com.eldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReviewAndAdsTest extends AppTestBase {

    /**
     * Starts the app as its launch number opens, after the ones before it were counted.
     */
    void launchAsOpen(int open) {
        // Stores open-1 under openCounter, so the launch's own counting makes this launch number
        // open. commit writes synchronously, before launch reads the value.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", 0).edit().putInt("openCounter", open - 1).commit();
        launch();
        waitFor(() -> activity.manager.userDataLoaded);
    }

    Dialog review() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog that holds imageButton3 counts as the review, so null means it is
        // closed or was never shown.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.imageButton3) != null ? dialog : null;
    }

    Intent startedBy(int button) {
        // Needs the review to be showing; otherwise review() is null and the click throws.
        review().findViewById(button).performClick();
        // getNextStartedActivity consumes the Intent, so a second call returns the one after it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theFirstThreeStarsAskForFeedbackByEmail() {
        // Open 5 is a launch on which the review shows.
        launchAsOpen(5);
        assertEquals("Enjoying the radio?", text(review().getWindow().getDecorView(), R.id.textView32));
        Intent email = startedBy(R.id.imageButton6);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        // Tapping a low star also closes the dialog.
        assertNull(review());
    }

    @Test
    public void theLastTwoStarsOpenTheStorePageAndAfterARatingItNeverShowsAgain() throws Exception {
        launchAsOpen(5);
        Intent store = startedBy(R.id.imageButton7);
        assertEquals("market://details?id=com.example.radioplayer_uae", store.getDataString());

        // Sets the counter to 9 so the relaunch counts as open 10. After the store rating, the
        // dialog stays away.
        Manager.getEditor().putInt("openCounter", 9).commit();
        relaunch();
        waitFor(() -> activity.manager.userDataLoaded);
        assertEquals(10, Manager.getOpenCounter());
        assertNull(review());
    }

    @Test
    public void backDismissesTheReviewWhichShowsOnlyOnScheduledOpens() throws Exception {
        // Open 4 shows no review, while the relaunch below counts as open 5, which does.
        launchAsOpen(4);
        assertNull(review());

        relaunch();
        waitFor(() -> activity.manager.userDataLoaded);
        review().findViewById(R.id.backButton).performClick();
        assertNull(review());
        // Back only dismisses: showagain is not set false, so it reads true here whether it stays
        // true or is absent.
        assertTrue(Manager.getPreferences().getBoolean("showagain", true));
    }

    @Test
    public void theInterstitialShowsOnTheScheduledAdCountersAndIsPreloadedOnTheOthers() {
        launchAsOpen(1);
        // Over counts 1 to 13 the ad shows only at 3, 8 and 13, five apart from 3. Each show is
        // seen as a log line with the InterstitialAd tag.
        for (int counter = 1; counter <= 13; counter++) {
            ShadowLog.clear();
            Manager.addAdCounter();
            boolean shown = !ShadowLog.getLogsForTag("InterstitialAd").isEmpty();
            assertEquals("ad counter " + counter, counter == 3 || counter == 8 || counter == 13, shown);
            // Right after it is shown, the ad is no longer loaded.
            assertFalse(activity.interstitialAd.isLoaded() && shown);
            // One second of main-looper time lets the next ad load, so it is loaded again before
            // every following count.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            assertTrue(activity.interstitialAd.isLoaded());
        }
    }

    @Test
    public void analyticsGetsTheScreenViewAndTheEvents() {
        launchAsOpen(1);
        row(MainActivity.stationList, 0).performClick();
        List<String> hits = new ArrayList<>();
        // Analytics hits are read back from the log lines tagged Tracker.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            hits.add(item.msg);
        }
        assertTrue(hits.stream().anyMatch(hit -> hit.contains("type=screenview") && hit.contains("screen=MainActivity")));
        // Open 1 is a first launch, so the NewUser event is sent, and the row click adds
        // stationSelected.
        assertTrue(hits.stream().anyMatch(hit -> hit.contains("label=NewUser")));
        assertTrue(hits.stream().anyMatch(hit -> hit.contains("label=stationSelected")));
    }
}
