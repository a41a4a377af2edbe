package com.pelvinex.android.vdca.app.data;

import com.pelvinex.android.vdca.app.reflection.Preferences;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;

/**
 * App-wide values kept in the primary preference store (the store SecureStore keeps its named user values in).
 */
public final class AppPreferences {

    private static final String LAST_LOGIN_TIME = "lastLoginTime";

    private AppPreferences() {
    }

    /** When the user last signed in (epoch millis), 0 when never. */
    public static long getLastLoginTime() {
        Preferences store = AppBootstrap.getPrimaryService();
        Long value = store.getLong(LAST_LOGIN_TIME);
        return value == null ? 0L : value;
    }
}
