// Stand-in for the Google Mobile Ads request builder (not served by any registry).
package com.google.android.gms.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public final class e_2 {

    private final Set<String> testDevices = new LinkedHashSet<>();

    /** Adds a test device id. */
    public e_2 a(String deviceId) {
        testDevices.add(deviceId);
        return this;
    }

    /** Builds the request. */
    public d_2 a() {
        return new d_2(testDevices);
    }
}
