/*
 * Holds one process-wide on/off switch in a static field that starts as true and is read and
 * written without synchronization.
 */
package com.pelvinex.android.vdca.app.analytics6;

public final class FeatureFlags {

    private static boolean enabled = true;

    public static final void setEnabled(boolean enabled) {
        FeatureFlags.enabled = enabled;
    }

    public static final boolean isEnabled() {
        return enabled;
    }
}
