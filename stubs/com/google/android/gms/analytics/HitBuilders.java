// Stands in for com.google.android.gms.analytics.HitBuilders of Google Analytics for Android (not served by
// the registries here): builders of the parameter maps of analytics hits.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    /** Builds the parameters of an event hit: its hit type plus the parameters set on it. */
    public static class EventBuilder {
        private final Map<String, String> params = new HashMap<>();

        public EventBuilder() {
            params.put("&t", "event");
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
