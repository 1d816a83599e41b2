// Stand-in for Google Analytics' entry point: one instance per process, handing out a tracker that
// logs its hits.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A new tracker. */
    public Tracker newTracker() {
        return new Tracker();
    }
}
