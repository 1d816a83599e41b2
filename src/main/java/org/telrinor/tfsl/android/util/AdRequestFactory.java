package org.telrinor.tfsl.android.util;

import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;

public final class AdRequestFactory {

    public static d_2 buildAdRequest() {
        // A new request is built on every call. Nothing is cached or shared.
        return (new e_2()).a(d_2.a).a("TEST_ID").a();
    }

}
