/*
 * Keeps one static timestamp, starting at zero, that all callers share through a static getter and
 * setter.
 */
package com.pelvinex.android.vdca.app.menu;

public final class Clock {
    private static long timestamp;

    public static final long getTimestamp() {
        return timestamp;
    }

    public static final void setTimestamp(long timestamp) {
        Clock.timestamp = timestamp;
    }
}
