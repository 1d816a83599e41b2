// Stand-in for the Google Mobile Ads listener base: there is no ad network here.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** An ad was loaded. */
    public void onAdLoaded() {
    }

    /** Loading failed with the given error code. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
