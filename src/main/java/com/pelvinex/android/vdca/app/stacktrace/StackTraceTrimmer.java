/*
 * ThrowableFilter that caps a throwable's stack trace at maxDepth frames, keeping the top and
 * bottom of the trace and dropping the middle. The same throwable is changed in place and
 * returned. Null and short traces pass through untouched.
 */
package com.pelvinex.android.vdca.app.stacktrace;

import com.pelvinex.android.vdca.app.crash3.ThrowableFilter;

public final class StackTraceTrimmer implements ThrowableFilter {
    private final int maxDepth;

    public StackTraceTrimmer(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    @Override
    public Throwable filter(Throwable throwable) {
        if (throwable != null && throwable.getStackTrace().length > maxDepth) {
            int half = maxDepth / 2;
            // With maxDepth 5 and 10 frames, half is 2 and rest is 3, so frames 0 to 2 and frames
            // 8 and 9 are kept.
            int rest = maxDepth - half;

            StackTraceElement[] trimmed = new StackTraceElement[maxDepth];
            // Copy the first half
            System.arraycopy(throwable.getStackTrace(), 0, trimmed, 0, rest);
            // Copy the last half
            System.arraycopy(throwable.getStackTrace(), throwable.getStackTrace().length - half,
                trimmed, rest, half);
            throwable.setStackTrace(trimmed);
        }
        return throwable;
    }
}
