// Stand-in for the Google Mobile Ads listener base (not served by any registry).
package com.google.android.gms.ads;

public abstract class a_2 {

    /** An ad was loaded. */
    public void a() {
    }

    /** Loading failed with the given error code. */
    public void a(int errorCode) {
    }
}
