/*
 * Keeps one process-wide long timestamp in a static field; it reads as zero until setTimestamp is
 * first called.
 */
package com.pelvinex.android.vdca.app.info;

public final class TimeHolder {

    private static long timestamp = 0L;

    public static final void setTimestamp(final long timestamp) {
        TimeHolder.timestamp = timestamp;
    }

    public static final long getTimestamp() {
        return timestamp;
    }

}
