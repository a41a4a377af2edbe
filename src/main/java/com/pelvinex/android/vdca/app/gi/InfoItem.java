/*
 * Common type for info entries. Each implementation reports a fixed integer view type through
 * getViewType.
 */
package com.pelvinex.android.vdca.app.gi;

public interface InfoItem {
    int getViewType();
}
