// Stand-in for Google Analytics' screen-view hit builder (not served by any registry).
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class o {

    /** The hit's fields. */
    public Map<String, String> a() {
        final Map<String, String> hit = new LinkedHashMap<>();
        hit.put("type", "screenview");
        return hit;
    }
}
