/*
 * Keeps one static long timestamp shared by all callers, set and read through two unsynchronized
 * static accessors.
 */
package com.pelvinex.android.vdca.app.state2;

public final class SharedTimestamp {

    private static long timestamp;

    public static final long getTimestamp() {
        return timestamp;
    }

    public static final void setTimestamp(long value) {
        timestamp = value;
    }
}
