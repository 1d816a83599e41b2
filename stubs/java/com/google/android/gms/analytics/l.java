// Stand-in for Google Analytics' event hit builder (not served by any registry).
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class l {

    private final Map<String, String> hit = new LinkedHashMap<>();

    public l() {
        hit.put("type", "event");
    }

    /** Category. */
    public l a(String category) {
        hit.put("category", category);
        return this;
    }

    /** Action. */
    public l b(String action) {
        hit.put("action", action);
        return this;
    }

    /** Label. */
    public l c(String label) {
        hit.put("label", label);
        return this;
    }

    /** Value. */
    public l a(long value) {
        hit.put("value", String.valueOf(value));
        return this;
    }

    /** Custom dimension at the given index. */
    public l a(int index, String dimension) {
        hit.put("dimension" + index, dimension);
        return this;
    }

    /** The hit's fields. */
    public Map<String, String> a() {
        return new LinkedHashMap<>(hit);
    }
}
