/*
 * Drives the radio player end to end under Robolectric. Each test launches the activity with
 * launch(), registers a Statuses collector on the default EventBus, then taps a station row or
 * sends the service's broadcast actions and polls until the expected status string arrives.
 * Assertions read several things: the sliding layer's views, the service's stream URL and station
 * index, the last foreground notification inflated into real views, and the player volume pulled
 * out of the service by reflection. expect clears the collected statuses before acting, while
 * waitForStatus also accepts statuses posted earlier. So tests use waitForStatus for the first
 * PLAYING and expect for each later change.
 */
package com.eldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eldavan.player.PlaybackStatus;
import com.eldavan.player.RadioService;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends AppTestBase {

    /**
     * Collects the playback states that RadioService posts.
     */
    public static class Statuses {
        /**
         * Keeps every status in arrival order, duplicates included, so indexOf finds the first
         * post of each.
         */
        final List<String> posted = new ArrayList<>();

        /**
         * Subscribes to every String event on the bus, so any String posted there lands in the
         * list, not only PlaybackStatus values.
         */
        @Subscribe
        public void onEvent(String status) {
            posted.add(status);
        }
    }

    /**
     * JUnit makes a new instance for each test, so the list starts empty in every test.
     */
    final Statuses statuses = new Statuses();

    MainActivity launchAndPlay(int position) {
        launch();
        // Registered before the row click so the LOADING post that follows the click is not
        // missed. Each test calls this at most once, since EventBus rejects registering the same
        // subscriber twice.
        EventBus.getDefault().register(statuses);
        row(MainActivity.stationList, position).performClick();
        return activity;
    }

    /**
     * Runs the action and waits until the service posts the status.
     */
    void expect(String status, Runnable action) {
        // Clearing first matters: after the first play, PLAYING is already in the list, so without
        // the clear expect(PLAYING, ...) would return before the action took effect.
        statuses.posted.clear();
        action.run();
        waitFor(() -> statuses.posted.contains(status));
    }

    /**
     * Does not clear, so a status posted at any time since registration satisfies it.
     */
    void waitForStatus(String status) {
        waitFor(() -> statuses.posted.contains(status));
    }

    View slider(int id) {
        // Searching only under the sliding layer keeps an id that also occurs elsewhere in the
        // activity from matching first.
        return activity.findViewById(R.id.slidingLayer).findViewById(id);
    }

    View notificationViews() {
        // Taken from the service's shadow, so this is the notification passed to its most recent
        // startForeground.
        Notification notification = shadowOf(service()).getLastForegroundNotification();
        // Inflates the RemoteViews into real views with a throwaway FrameLayout as parent, so
        // their text and images can be read like any other view.
        return notification.contentView.apply(activity.getApplicationContext(), new FrameLayout(activity));
    }

    String notificationText(int id) {
        return text(notificationViews(), id);
    }

    /**
     * The drawable resource that the notification's station image shows, -1 for a loaded bitmap.
     */
    int notificationImage() {
        return drawableOf(notificationViews(), R.id.imageView);
    }

    float volume() throws Exception {
        // The player is a private field of RadioService, so it is read by reflection. getVolume
        // gives back the last value set on it.
        Field player = RadioService.class.getDeclaredField("player");
        player.setAccessible(true);
        return ((SimpleExoPlayer) player.get(service())).getVolume();
    }

    @Test
    public void tappingARowPlaysItsStreamWithSpinnerThenStationAndANotification() {
        launchAndPlay(1);
        // Right after the tap, the slider shows the spinner and hides the station image until the
        // stream plays.
        waitFor(() -> slider(R.id.progressBar2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, slider(R.id.imageView10).getVisibility());
        waitForStatus(PlaybackStatus.PLAYING);
        waitFor(() -> slider(R.id.imageView10).getVisibility() == View.VISIBLE);

        // Row 1 holds the station with id 5, as RulesTest's favourites test also shows, and its
        // stream URL ends in that id.
        assertTrue(service().getStreamUrl().endsWith("/stream/5"));
        assertTrue(statuses.posted.indexOf(PlaybackStatus.LOADING) < statuses.posted.indexOf(PlaybackStatus.PLAYING));
        assertEquals("Al Khaleej Classics Radio", text(activity.findViewById(R.id.slidingLayer), R.id.textView3));
        assertEquals("Al Khaleej Classics Radio", notificationText(R.id.textView2));
        // A successful selection adds one to the ad counter.
        assertEquals(1, Manager.getAdCounter());
    }

    @Test
    public void playPauseTogglesAndNextAndPreviousWrap() {
        launchAndPlay(0);
        waitForStatus(PlaybackStatus.PLAYING);
        // imageView4 toggles: a click while playing pauses and shows the play icon, and the next
        // click resumes.
        expect(PlaybackStatus.PAUSED, () -> slider(R.id.imageView4).performClick());
        // Runs pending main-looper work so the icon swap has happened before the check.
        idle();
        assertEquals(R.drawable.ic_play_white, drawableOf(activity.findViewById(R.id.slidingLayer), R.id.imageView4));
        expect(PlaybackStatus.PLAYING, () -> slider(R.id.imageView4).performClick());

        // From index 0, imageView5 steps back and wraps to index 4, the last station, whose id is
        // 17. imageView3 then steps forward and wraps to index 0, id 3.
        expect(PlaybackStatus.PLAYING, () -> slider(R.id.imageView5).performClick());
        assertTrue(service().getStreamUrl().endsWith("/stream/17"));
        assertEquals(4, Manager.currentStationIndex);
        expect(PlaybackStatus.PLAYING, () -> slider(R.id.imageView3).performClick());
        assertTrue(service().getStreamUrl().endsWith("/stream/3"));
        assertEquals(0, Manager.currentStationIndex);
    }

    @Test
    public void theStreamTitleShowsInSliderAndNotificationAndAnEmptyOneShowsTheDefault() {
        launchAndPlay(0);
        View title = slider(R.id.textView6);
        // The stream first reports the title Desert Wind. A later empty title makes both the
        // slider and the notification fall back to Best radio player.
        waitFor(() -> text(title.getRootView(), R.id.textView6).equals("Desert Wind"));
        assertEquals("Desert Wind", notificationText(R.id.textView));
        waitFor(() -> text(title.getRootView(), R.id.textView6).equals("Best radio player"));
        assertEquals("Best radio player", notificationText(R.id.textView));
    }

    @Test
    public void theNotificationShowsTheStationLogoOnceItHasLoaded() {
        launch();
        // The slider loads the same logo: once it has, no load of it is left to refill the cache.
        // The notification is posted alone, since a selection also starts the slider's load of it.
        waitFor(() -> ((ImageView) slider(R.id.imageView10)).getDrawable() != null);
        // Drops the logo from Picasso's memory cache by its URL, built from the images string, the
        // station id and the pass string, so the notification has to load it afresh.
        Picasso.get().invalidate(activity.getString(R.string.images) + Manager.getCurrentStation().getId() + activity.getString(R.string.pass));
        service().notificationManager.startNotify(service().getStatus(), false);
        // Until that load finishes, the notification shows Manager.defaultImage.
        assertEquals(Manager.defaultImage, notificationImage());
        // Picasso keeps its targets only weakly, so the logo must arrive even across a collection.
        System.gc();
        // notificationImage returns -1 once a bitmap is shown rather than a drawable resource.
        waitFor(() -> notificationImage() == -1);
    }

    @Test
    public void aStreamThatFailsPostsTheErrorAndAToast() {
        // Row 3's stream fails to open, so an error is reported instead of PLAYING.
        launchAndPlay(3);
        waitFor(() -> statuses.posted.contains(PlaybackStatus.ERROR));
        // Alongside the error, the service shows a toast with the no_stream string.
        assertEquals(activity.getString(R.string.no_stream), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationButtonsReachTheService() {
        launchAndPlay(0);
        waitForStatus(PlaybackStatus.PLAYING);
        Context context = service();
        // Broadcasts sent from the service's own context with its action strings act as the
        // notification's buttons.
        expect(PlaybackStatus.PAUSED, () -> context.sendBroadcast(new Intent(RadioService.ACTION_PAUSE)));
        expect(PlaybackStatus.PLAYING, () -> context.sendBroadcast(new Intent(RadioService.ACTION_PLAY)));
        // Next goes from index 0 to the id 5 stream, and previous then comes back to id 3.
        expect(PlaybackStatus.PLAYING, () -> context.sendBroadcast(new Intent(RadioService.ACTION_NEXT)));
        assertTrue(service().getStreamUrl().endsWith("/stream/5"));
        expect(PlaybackStatus.PLAYING, () -> context.sendBroadcast(new Intent(RadioService.ACTION_PREVIOUS)));
        assertTrue(service().getStreamUrl().endsWith("/stream/3"));

        // Stop leaves the service IDLE, takes it out of the foreground, finishes the activity and
        // kills the process.
        expect(PlaybackStatus.IDLE, () -> context.sendBroadcast(new Intent(RadioService.ACTION_STOP)));
        // Lets the queued stop work run before the checks.
        idle();
        assertTrue(shadowOf(service()).isForegroundStopped());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void audioFocusLossStopsTransientLossPausesDuckingLowersAndGainResumes() throws Exception {
        launchAndPlay(0);
        waitForStatus(PlaybackStatus.PLAYING);
        // The service requests focus with itself as listener, on the music stream, for a lasting
        // gain.
        ShadowAudioManager.AudioFocusRequest request = shadowOf(service().getAudioManager()).getLastAudioFocusRequest();
        assertSame(service(), request.listener);
        assertEquals(AudioManager.STREAM_MUSIC, request.streamType);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, request.durationHint);
        AudioManager.OnAudioFocusChangeListener focus = request.listener;

        // A duckable transient loss lowers the volume to 0.1 with no status change. A plain
        // transient loss pauses, regained focus resumes at 0.8, and a permanent loss leaves the
        // service IDLE.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.1f, volume(), 0f);
        expect(PlaybackStatus.PAUSED, () -> focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT));
        expect(PlaybackStatus.PLAYING, () -> focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN));
        assertEquals(0.8f, volume(), 0f);

        expect(PlaybackStatus.IDLE, () -> focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS));
    }

    @Test
    public void aCallPausesWhatPlaysAndIdleAfterItResumes() {
        launchAndPlay(0);
        waitForStatus(PlaybackStatus.PLAYING);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call leaves the service IDLE, not PAUSED, yet the return to CALL_STATE_IDLE
        // resumes playback.
        expect(PlaybackStatus.IDLE, () -> shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING));
        expect(PlaybackStatus.PLAYING, () -> shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE));
    }

    @Test
    public void unbindingStopsTheServiceOnlyWhenIdle() {
        launch();
        // Robolectric lists bindService's intent among the started services too, so a start adds a second one.
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        assertEquals(2, started.stream().filter(intent -> intent.getComponent().getClassName().equals(RadioService.class.getName())).count());
        // With nothing playing, unbinding makes the service stop itself.
        serviceController.unbind();
        assertTrue(shadowOf(service()).isStoppedBySelf());

        launchAndPlay(0);
        waitForStatus(PlaybackStatus.PLAYING);
        // While it plays, unbinding leaves the service running.
        serviceController.unbind();
        assertFalse(shadowOf(service()).isStoppedBySelf());
        // The notification's buttons still reach the service that plays on.
        expect(PlaybackStatus.PAUSED, () -> service().sendBroadcast(new Intent(RadioService.ACTION_PAUSE)));
    }
}
