/*
 * Application subclass that holds the process-wide Google Analytics instance and hands out one
 * shared tracker, built on first request from the global tracker XML config.
 */
package com.eldavan.data;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.eldavan.R;

public class AnalyticsApplication extends Application {

    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    /**
     * Created lazily under the lock, so concurrent callers share one tracker. This relies on
     * onCreate having already set analytics.
     */
    synchronized public Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs at process start, before any caller can request the tracker.
        analytics = GoogleAnalytics.getInstance(this);
    }
}
