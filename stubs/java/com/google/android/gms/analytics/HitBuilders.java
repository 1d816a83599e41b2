// Stand-in for Google Analytics' hit builders: event and screen-view hits as maps of fields.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds event and screen-view hits as ordered maps keyed by plain names such as "category",
 * "value" and "dimension" plus the index; a screen-view hit holds only its type.
 */
public final class HitBuilders {

    public static final class EventBuilder {

        private final Map<String, String> hit = new LinkedHashMap<>();

        public EventBuilder() {
            hit.put("type", "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            hit.put("value", String.valueOf(value));
            return this;
        }

        /** Custom dimension at the given index. */
        public EventBuilder setCustomDimension(int index, String dimension) {
            hit.put("dimension" + index, dimension);
            return this;
        }

        /** The hit's fields. */
        public Map<String, String> build() {
            return new LinkedHashMap<>(hit);
        }
    }

    public static final class ScreenViewBuilder {

        /** The hit's fields. */
        public Map<String, String> build() {
            final Map<String, String> hit = new LinkedHashMap<>();
            hit.put("type", "screenview");
            return hit;
        }
    }
}
