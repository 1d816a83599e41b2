// Stand-in for the Google Mobile Ads request (not served by any registry).
package com.google.android.gms.ads;

import java.util.Set;

public final class d_2 {

    /** The id that marks the emulator as a test device. */
    public static final String a = "emulator";

    final Set<String> testDevices;

    d_2(Set<String> testDevices) {
        this.testDevices = testDevices;
    }
}
