// Stand-in for the Google Mobile Ads banner view (not served by any registry): a plain view usable
// in layouts. There is no ad network here, so every load reports "no fill" to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private static final int ERROR_NO_FILL = 3;

    private a_2 adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(a_2 adListener) {
        this.adListener = adListener;
    }

    /** Loads an ad for the request: with no ad network the listener hears "no fill". */
    public void a(d_2 request) {
        if (adListener != null) {
            adListener.a(ERROR_NO_FILL);
        }
    }
}
