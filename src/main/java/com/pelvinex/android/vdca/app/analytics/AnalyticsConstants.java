package com.pelvinex.android.vdca.app.analytics;

import java.util.Locale;

/**
 * Fixed values the analytics events carry.
 */
public final class AnalyticsConstants {

    private AnalyticsConstants() {
    }

    /** How a card was chosen for a payment; the events carry the lower-case name. */
    public enum ManualEntryType {
        ALWAYS_ON;

        public String getValue() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
