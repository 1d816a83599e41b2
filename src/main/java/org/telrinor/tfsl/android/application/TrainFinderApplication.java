package org.telrinor.tfsl.android.application;

import android.app.Application;

import com.google.android.gms.analytics.h;
import com.google.android.gms.analytics.r;

public class TrainFinderApplication extends Application {

    private r tracker;

    /**
     * Synchronized so that concurrent first calls build only one tracker. Later calls return the
     * cached instance.
     */
    public final synchronized r getTracker() {
        if (tracker == null) {
            tracker = h.a(this).b();
            tracker.b();
        }
        return tracker;
    }

}
