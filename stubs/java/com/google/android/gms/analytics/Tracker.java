// Stand-in for a Google Analytics tracker: hits are only logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {

    private String screenName;

    /** Sets the screen name sent with later hits. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Sends a hit: here it is written to the log. */
    public void send(Map<String, String> hit) {
        Log.i("Analytics", "screen=" + screenName + " " + hit);
    }

    /** A tracker setting that the stand-in has no use for. */
    public void b() {
    }
}
