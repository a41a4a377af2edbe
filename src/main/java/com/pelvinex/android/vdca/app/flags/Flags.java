/*
 * Exposes ENABLED, set to Boolean.TRUE when the class initializes; the static initializer also
 * calls the empty init hook and updates the init_count counter.
 */
package com.pelvinex.android.vdca.app.flags;

import android.media.AudioTrack;
import android.view.ViewConfiguration;

public final class Flags {

    private static int init_base;

    public static final Boolean ENABLED;

    static {
        init_count = 1;
        Flags.init();
        AudioTrack.getMaxVolume();
        ViewConfiguration.getScrollDefaultDelay();
        ENABLED = Boolean.TRUE;
        // init_base starts at 0, so this parity check does not throw.
        int step = init_base + 67;
        // Here step is 0 + 67, so init_count becomes 67.
        init_count = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    static void init() {
    }

    private static int init_count;
}
