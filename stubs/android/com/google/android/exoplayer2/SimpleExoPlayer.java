// Stand-in for ExoPlayer 2's SimpleExoPlayer (not served here): decodes no audio, but opens the source's data
// source on a worker thread, keeps reading it and reports BUFFERING / READY / ENDED / IDLE and errors.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {
    private final Handler handler; // every listener call goes through it
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Object lock = new Object();
    private int state = STATE_IDLE;
    private boolean playWhenReady, released;
    private volatile float volume = 1f;
    private int generation; // bumped by prepare, stop and release; a load of an older generation is stale
    private Load load;

    protected SimpleExoPlayer(Context context, TrackSelector trackSelector) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(Player.EventListener listener) { listeners.add(listener); }
    public void removeListener(Player.EventListener listener) { listeners.remove(listener); }
    public void setVolume(float volume) { this.volume = volume; }
    public float getVolume() { return volume; }

    /** Ends any earlier load, reports STATE_BUFFERING and starts reading the source on a worker thread. */
    public void prepare(MediaSource mediaSource) {
        synchronized (lock) {
            if (released) return;
            setState(0, STATE_BUFFERING);
            Thread thread = new Thread(load = new Load(generation, mediaSource), "ExoPlayer:Load");
            thread.setDaemon(true);
            thread.start();
        }
    }

    /** Keeps the flag and reports the current state with it (always, even if nothing changed). */
    public void setPlayWhenReady(boolean playWhenReady) {
        synchronized (lock) {
            this.playWhenReady = playWhenReady;
            post(0, stateCall(playWhenReady, state));
        }
    }

    /** Ends the load and reports STATE_IDLE (always, even if already idle). */
    public void stop() {
        synchronized (lock) {
            if (!released) setState(0, STATE_IDLE);
        }
    }

    /** Ends the load for good; nothing is reported afterwards, not even calls already queued. */
    public void release() {
        synchronized (lock) {
            released = true;
            endLoad();
            state = STATE_IDLE;
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void endLoad() {
        generation++;
        if (load != null) load.cancel();
        load = null;
    }

    /** Under lock. loadGeneration 0 (prepare, stop): ends the current load first; else (worker): only if current. */
    private void setState(int loadGeneration, int newState) {
        if (loadGeneration == 0) endLoad();
        else if (released || loadGeneration != generation) return;
        state = newState;
        post(loadGeneration, stateCall(playWhenReady, newState));
    }

    private Runnable stateCall(boolean playWhenReady, int state) {
        return () -> { for (Player.EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state); };
    }

    /** Runs call on the handler's Looper, unless released by then or (loadGeneration != 0) the load went stale. */
    private void post(int loadGeneration, Runnable call) {
        handler.post(() -> {
            synchronized (lock) {
                if (released || (loadGeneration != 0 && loadGeneration != generation)) return;
            }
            call.run();
        });
    }

    /** From the worker: reports the error unless the load is stale; the state becomes IDLE without a report. */
    private void loadFailed(int loadGeneration, Exception e) {
        ExoPlaybackException error = new ExoPlaybackException(e);
        synchronized (lock) {
            if (released || loadGeneration != generation) return;
            state = STATE_IDLE;
            post(loadGeneration, () -> { for (Player.EventListener l : listeners) l.onPlayerError(error); });
        }
    }

    private final class Load implements Runnable {
        private final int loadGeneration;
        private final MediaSource source;
        private volatile DataSource dataSource;
        private volatile boolean canceled;

        Load(int loadGeneration, MediaSource source) {
            this.loadGeneration = loadGeneration;
            this.source = source;
        }

        /** Closes the data source on a helper thread, so the caller never waits for the network. */
        void cancel() {
            canceled = true;
            DataSource d = dataSource;
            if (d == null) return;
            Thread closer = new Thread(() -> closeQuietly(d), "ExoPlayer:Cancel");
            closer.setDaemon(true);
            closer.start();
        }

        @Override
        public void run() {
            DataSource d = null;
            try {
                dataSource = d = source.getDataSourceFactory().createDataSource();
                if (canceled) return;
                d.open(source.getUri());
                byte[] buffer = new byte[8192];
                for (boolean ready = false; !canceled; ) {
                    int n = d.read(buffer, 0, buffer.length);
                    if (n < 0 || (n > 0 && !ready)) {
                        ready = true;
                        synchronized (lock) { setState(loadGeneration, n < 0 ? STATE_ENDED : STATE_READY); }
                        if (n < 0) return;
                    }
                }
            } catch (IOException | RuntimeException e) {
                if (!canceled) loadFailed(loadGeneration, e);
            } finally {
                if (d != null) closeQuietly(d);
            }
        }
    }

    private static void closeQuietly(DataSource d) {
        try {
            d.close();
        } catch (IOException | RuntimeException ignored) { /* already failed or closed */ }
    }
}
