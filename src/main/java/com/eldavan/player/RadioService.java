/*
 * Plays a radio stream with ExoPlayer and reads ICY metadata for song titles. onCreate builds the
 * player, media session, Wi-Fi lock, call listener and a receiver for the notification actions.
 * play() prepares a new media source for a URL and takes audio focus; pause() keeps the source but
 * stops output; stop() halts the player. Player state changes become PlaybackStatus strings, which
 * are stored in status, read by isPlaying and onUnbind, and posted on the EventBus. Clients reach
 * the service through LocalBinder via RadioManager.
 */
package com.eldavan.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.eldavan.MainActivity;
import com.eldavan.Manager;

import org.greenrobot.eventbus.EventBus;

import saschpe.exoplayer2.ext.icy.IcyHttpDataSource;
import saschpe.exoplayer2.ext.icy.IcyHttpDataSourceFactory;

public class RadioService extends Service implements Player.EventListener, AudioManager.OnAudioFocusChangeListener, IcyHttpDataSource.IcyHeadersListener, IcyHttpDataSource.IcyMetadataListener {


    /**
     * These strings must match across the notification's PendingIntents, the IntentFilter in
     * onCreate and onStartCommand, or the buttons stop working.
     */
    public static final String ACTION_PLAY = "com.sampleapps.radioplayer.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.sampleapps.radioplayer.ACTION_PAUSE";
    public static final String ACTION_STOP = "com.sampleapps.radioplayer.ACTION_STOP";
    public static final String ACTION_NEXT = "com.sampleapps.radioplayer.ACTION_NEXT";
    public static final String ACTION_PREVIOUS = "com.sampleapps.radioplayer.ACTION_PREVIOUS";
    private final IBinder localBinder = new LocalBinder();

    // exoplayer 2
    private SimpleExoPlayer player;

    private WifiManager.WifiLock wifiLock;
    /**
     * Feeds the adaptive track selection created in onCreate.
     */
    private final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private AudioManager audioManager;
    public MediaNotificationManager notificationManager;
    private MediaSessionCompat mediaSession;
    private MediaControllerCompat.TransportControls transportControls;
    private TelephonyManager telephonyManager;

    /**
     * Set by CallStateListener when a call interrupts playback and cleared once playback resumes
     * after the call; onCreate resets it.
     */
    boolean resumeAfterCall = false;

    /**
     * Empty until onCreate sets IDLE. After that, only onPlayerStateChanged changes it, always to
     * a PlaybackStatus constant.
     */
    private String status = "";
    /**
     * The URL that resume() and the notification's play action restart.
     */
    String streamUrl = "";

    private PhoneStateListener phoneStateListener = new CallStateListener(this);

    private BroadcastReceiver actionReceiver = new ActionReceiver(this);
    private Handler handler;

    public AudioManager getAudioManager() {
        return audioManager;
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    public String getStatus() {
        return status;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    /**
     * True only after READY with playWhenReady set; LOADING during buffering counts as not
     * playing.
     */
    public boolean isPlaying() {
        return status.equals(PlaybackStatus.PLAYING);
    }

    public boolean isPlayingOrBuffering() {
        return status.equals(PlaybackStatus.PLAYING) && !status.equals(PlaybackStatus.PAUSED);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Example: ducking drops the volume to 0.1 while playing, and a later GAIN sets it to 0.8
        // and restarts the stream through resume().
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                player.setVolume(0.8f);
                resume();
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // Permanent loss stops the player and abandons focus, so no GAIN callback follows.
                stop();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // pause() also abandons focus and updates Manager and the activity.
                if (isPlaying()) pause();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (isPlaying()) player.setVolume(0.1f);
                break;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same LocalBinder.
        return localBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        resumeAfterCall = false;

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        notificationManager = new MediaNotificationManager(this);

        // The lock is acquired only in play() and released by pause(boolean) and stop().
        WifiManager wm = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "mcScPAmpLock");

        mediaSession = new MediaSessionCompat(this, RadioService.class.getSimpleName());

        // onStartCommand routes actions through these controls of the session's own controller.
        transportControls = mediaSession.getController().getTransportControls();

        mediaSession.setActive(true);

        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
        // The session's metadata holds only a placeholder artist.
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "...");

        mediaSession.setMetadata(metadataBuilder.build());

        // Manage incoming phone calls during playback
        // pause on incoming call and on outgoing call while playing
        // resume on hang up

        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Must be undone with LISTEN_NONE, which onDestroy does.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        //Creating a new Handler object
        handler = new Handler();

        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);


        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // Built once per service; every play() reuses it and only replaces the media source.
        player = ExoPlayerFactory.newSimpleInstance(RadioService.this.getApplicationContext(), trackSelector);

        // The service listens to its own player, so onPlayerStateChanged and onPlayerError see
        // every change.
        player.addListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PAUSE);
        intentFilter.addAction(ACTION_PLAY);
        intentFilter.addAction(ACTION_STOP);
        intentFilter.addAction(ACTION_NEXT);
        intentFilter.addAction(ACTION_PREVIOUS);

        // The receiver is also registered for the audio-becoming-noisy broadcast.
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        // Registered for the service's lifetime; both onDestroy and an idle onUnbind unregister
        // it.
        registerReceiver(actionReceiver, intentFilter);


        // Starting as IDLE lets onUnbind stop the service when nothing has been played.
        status = PlaybackStatus.IDLE;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Pausing first abandons audio focus and frees the Wi-Fi lock before the player is
        // released.
        pause();
        player.release();
        player.removeListener(this);

        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        notificationManager.cancelNotify();

        mediaSession.release();

        // An idle onUnbind may already have unregistered the receiver. A second unregister throws
        // IllegalArgumentException, which is caught here.
        try {
            unregisterReceiver(actionReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // Errors are only reported on the bus; status keeps its last value.
        EventBus.getDefault().post(PlaybackStatus.ERROR);

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // Example: play() gives BUFFERING and then READY with playWhenReady true, so status goes
        // from LOADING to PLAYING, and each value is posted.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                status = PlaybackStatus.LOADING;
                // The loading task is posted once per station: only when the station index differs
                // from the last one handled, or when none was handled yet. Rebuffering on the same
                // station posts nothing.
                if (!status.equals(PlaybackStatus.IDLE)&& ( Manager.currentStationIndex!=lastStationIndex||!notifiedStation)) {
                    new Handler(Looper.getMainLooper()).post(new LoadingPostTask(this));
                    lastStationIndex=Manager.currentStationIndex;
                    notifiedStation=true;
                }

                break;
            case Player.STATE_ENDED:
                status = PlaybackStatus.STOPPED;

                break;

            case Player.STATE_IDLE:
                status = PlaybackStatus.IDLE;

                break;
            case Player.STATE_READY:
                // READY with playWhenReady false, as after pause(), maps to PAUSED.
                status = playWhenReady ? PlaybackStatus.PLAYING : PlaybackStatus.PAUSED;
                // play() sets Manager.setStation, so reaching READY after a play clears the title
                // until ICY metadata supplies one.
                if (Manager.setStation)
                    Manager.setSongTitle("");
                break;

            default:

                status = PlaybackStatus.IDLE;

                break;
        }

        // Every callback posts the resulting status, even if it is unchanged.
        EventBus.getDefault().post(status);

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // Any position discontinuity marks the app as paused in Manager and then restarts the
        // stream through resume().
        Manager.setPaused(true);
        resume();
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String action = intent.getAction();

        // An intent with no action, such as the plain start from RadioManager.bind, returns here
        // before any audio focus request.
        if (TextUtils.isEmpty(action)) return START_NOT_STICKY;

        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // If focus is refused, the player is stopped and the action is dropped.
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            stop();

            return START_NOT_STICKY;

        }

        // Actions go through the media session's transport controls, not directly to play() or
        // pause().
        if (action.equalsIgnoreCase(ACTION_PLAY)) {
            transportControls.play();
        } else if (action.equalsIgnoreCase(ACTION_PAUSE)) {
            transportControls.pause();
        } else if (action.equalsIgnoreCase(ACTION_STOP)) {
            transportControls.stop();
        }

        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        // When the last client unbinds, only an idle service stops itself. A playing service keeps
        // running, and its receiver with it, so the notification's buttons and unplugging still
        // reach it.
        if (status.equals(PlaybackStatus.IDLE)) {
            stopSelf();
            unregisterReceiver(actionReceiver);
        }

        // The inherited onUnbind returns false, so onRebind is not called for later binds.
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {

    }

    public void pause() {

        // The default pause also updates Manager and the main activity.
        pause(true);
    }

    /**
     * Each call builds a new data source and media source and prepares the player from scratch, so
     * playing the same URL again reconnects.
     */
    public void play(String streamUrl) {
        MainActivity.OnMainLooperOSS(Manager.getCurrentStation(), true, true);
        Manager.setStation = true;
        this.streamUrl = streamUrl;

        // WifiLock is reference-counted by default, so the isHeld check keeps one acquire for the
        // single release.
        if (wifiLock != null && !wifiLock.isHeld()) {
            wifiLock.acquire();
        }
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // The ICY factory forwards stream headers and in-stream titles to the two handler objects;
        // no bandwidth listener is passed.
        final DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this,
                        null,
                        new IcyHttpDataSourceFactory.Builder(getUserAgent())
                                .setIcyHeadersListener(new IcyHeadersHandler(this))
                                .setIcyMetadataChangeListener(new IcyMetadataHandler(this))
                                .build());

        ExtractorMediaSource mediaSource =
                new ExtractorMediaSource.Factory(dataSourceFactory)
                        .setExtractorsFactory(new DefaultExtractorsFactory())
                        .createMediaSource(Uri.parse(streamUrl));

        player.prepare(mediaSource);

        // The player starts as soon as it reaches READY, which onPlayerStateChanged reports as
        // PLAYING.
        player.setPlayWhenReady(true);
    }

    public void playOrPause(String streamUrl) {

        playOrPauseAsynk(streamUrl);
    }

    public void playOrPauseAsynk(String streamUrl) {
        // AsyncTask.execute runs tasks one at a time on its shared serial executor, and the caller
        // returns at once.
        AsyncTask.execute(new PlayOrPauseTask(this, streamUrl));
    }

    public void resume() {

        if (streamUrl != null) play(streamUrl);
    }

    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    /**
     * Unlike pause, this leaves Manager and the UI untouched, and the next play must prepare the
     * source again.
     */
    public void stop() {

        player.stop();

        audioManager.abandonAudioFocus(this);

        releaseWifiLock();
    }

    private void releaseWifiLock() {

        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * Gives in-process clients the service instance directly; RadioServiceConnection casts the
     * IBinder to this class.
     */
    public class LocalBinder extends Binder {

        public RadioService getService() {
            return RadioService.this;

        }
    }

    /**
     * Output stops through playWhenReady false while the source stays prepared, so
     * onPlayerStateChanged then reports PAUSED. Passing false, as PlayOrPauseTask does when
     * switching streams, skips Manager and the activity.
     */
    public void pause(boolean updateUi) {
        if (updateUi) {

            Manager.setPaused(true);

            MainActivity.OnMainLooperOSS(Manager.getCurrentStation(), true, false);
        }

        player.setPlayWhenReady(false);

        audioManager.abandonAudioFocus(this);

        releaseWifiLock();
    }

    private String getUserAgent() {
        return Util.getUserAgent(this, RadioService.class.getSimpleName());
    }


    /**
     * Memory for the once-per-station loading notice in onPlayerStateChanged. It starts as not
     * notified, with index 0.
     */
    boolean notifiedStation=false;
    int lastStationIndex=0;
    @Override
    public void onIcyHeaders(IcyHttpDataSource.IcyHeaders icyHeaders) {

    }

    @Override
    public void onIcyMetaData(IcyHttpDataSource.IcyMetadata metadata) {

    }


}
