package com.pelvinex.android.vdca.app.analytics;

import java.util.Locale;

/** Categories of the measured values (metrics) the analytics events report. */
public final class TrackingCategory {

    private TrackingCategory() {
    }

    /** A metric category; its value is the name the analytics events carry. */
    public enum Kind {
        API, PAYMENT;

        public String getValue() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static final Kind API = Kind.API;

    public static final Kind PAYMENT = Kind.PAYMENT;
}
