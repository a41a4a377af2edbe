/*
 * Keeps one Context in a static field: setContext stores it and always returns true, and
 * getContext returns it, or null before any set.
 */
package com.pelvinex.android.envconfig;

import android.content.Context;

public final class AppContext {
    private static Context context;

    static {
        new AppContext();
    }

    private AppContext() {
    }

    public static boolean setContext(Context c) {
        context = c;
        return true;
    }

    public static Context getContext() {
        return context;
    }
}
