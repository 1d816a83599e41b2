/*
 * Builds ad requests that mark the emulator and one named device as test devices.
 */
package org.telrinor.tfsl.android.util;

import com.google.android.gms.ads.AdRequest;

public final class AdRequestFactory {

    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("TEST_ID").build();
    }

}
