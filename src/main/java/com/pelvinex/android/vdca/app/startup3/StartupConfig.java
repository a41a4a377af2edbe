/*
 * Exposes a Boolean flag fixed to TRUE during class initialization. Before assigning it, the
 * static block calls an empty init() and runs a series of framework calls whose results are
 * discarded. The block then sets index to (offset + 103) % 128, which is 104 when starting from
 * offset 0.
 */
package com.pelvinex.android.vdca.app.startup3;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public final class StartupConfig {

    /**
     * Assigned once in the static block; a read from another class triggers that initialization
     * first.
     */
    public static final Boolean DEFAULT_FLAG;
    private static int offset = 0, index = 1;

    static {
        init();
        // Framework calls whose results are discarded
        AudioTrack.getMaxVolume();
        View.MeasureSpec.makeMeasureSpec(0, 0);
        ViewConfiguration.getMaximumDrawingCacheSize();
        KeyEvent.getModifierMetaStateMask();
        TypedValue.complexToFloat(0);
        KeyEvent.normalizeMetaState(0);
        ExpandableListView.getPackedPositionType(0L);
        ViewConfiguration.getTapTimeout();
        TextUtils.lastIndexOf("", '0', 0, 0);
        TypedValue.complexToFloat(0);
        DEFAULT_FLAG = Boolean.TRUE;
        int i = offset + 103;
        index = i % 128;
        int i2 = i % 2;
    }

    /**
     * Has no body; it is the first call in the static block.
     */
    static void init() {
    }
}
