package com.pelvinex.android.vdca.app.startup2;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;

public final class StartupFlags {
    private static int counter = 1;
    public static final Boolean enabled;
    private static int parity;

    static {
        prepare();
        View.MeasureSpec.getSize(0);
        TextUtils.indexOf("", "");
        SystemClock.uptimeMillis();
        ViewConfiguration.getEdgeSlop();
        Gravity.getAbsoluteGravity(0, 0);
        SystemClock.currentThreadTimeMillis();
        enabled = Boolean.TRUE;
        int next = counter + 63;
        parity = next % 128;
        // counter starts at 1, so this branch is never taken
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    static void prepare() {
    }
}
