/*
 * Keeps one analytics tracker for the whole app, created lazily on first request; the method is
 * synchronized so concurrent first calls still build only one.
 */
package org.telrinor.tfsl.android.application;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class TrainFinderApplication extends Application {

    private Tracker tracker;

    public final synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker();
            tracker.b();
        }
        return tracker;
    }

}
