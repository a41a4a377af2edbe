/*
 * Wraps one string value for an info entry, set at construction. It reports a fixed view type that
 * differs from DetailedInfoItem's.
 */
package com.pelvinex.android.vdca.app.gi;

public final class TextInfoItem implements InfoItem {

    private String value;

    public TextInfoItem(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int getViewType() {
        return 997;
    }
}
