// Stand-in for Google Analytics' entry point (not served by any registry): one instance per
// process, handing out a tracker that logs its hits.
package com.google.android.gms.analytics;

import android.content.Context;

public final class h {

    private static h instance;

    private h() {
    }

    public static synchronized h a(Context context) {
        if (instance == null) {
            instance = new h();
        }
        return instance;
    }

    /** A new tracker. */
    public r b() {
        return new r();
    }
}
