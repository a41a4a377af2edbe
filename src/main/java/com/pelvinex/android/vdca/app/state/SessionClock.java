package com.pelvinex.android.vdca.app.state;

/**
 * Holds the time (epoch millis) at which the signed-in session expires; 0 while no session is open.
 */
public final class SessionClock {

    private static volatile long expiryMillis;

    private SessionClock() {
    }

    public static long getExpiryMillis() {
        return expiryMillis;
    }

    public static void setExpiryMillis(long millis) {
        expiryMillis = millis;
    }
}
