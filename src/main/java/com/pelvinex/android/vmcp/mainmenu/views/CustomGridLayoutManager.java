/*
 * A grid layout manager whose vertical scrolling callers can switch off and back on at runtime
 * through a flag that is checked on every scroll query.
 */
package com.pelvinex.android.vmcp.mainmenu.views;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {

    private boolean scrollable = true;

    public CustomGridLayoutManager(Activity activity, int spanCount) {
        super(activity, spanCount);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean canScrollVertically() {
        // Disabling always forces false, while enabling only restores what GridLayoutManager
        // itself reports, so the flag can never make a grid scroll that could not scroll before.
        return scrollable && super.canScrollVertically();
    }
}
