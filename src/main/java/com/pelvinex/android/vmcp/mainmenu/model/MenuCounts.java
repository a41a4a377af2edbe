/*
 * Immutable holder of a count, a limit and an offset, set once in the constructor and only read
 * afterwards.
 */
package com.pelvinex.android.vmcp.mainmenu.model;

/**
 * Holds three count values of a menu item.
 */

public final class MenuCounts {
    private int count;
    private int limit;
    private int offset;

    public MenuCounts(int count, int limit, int offset) {
        this.count = count;
        this.limit = limit;
        this.offset = offset;
    }

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }
}
