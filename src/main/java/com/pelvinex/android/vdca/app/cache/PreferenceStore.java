/*
 * Key-value lookups with defaults, presence checks and removal; resolveValue also takes an Android
 * Context.
 */
package com.pelvinex.android.vdca.app.cache;

import android.content.Context;

public interface PreferenceStore {
    String getValue(String key, String defaultValue);

    boolean hasEntry(String key);

    String resolveValue(Context context, String key, String defaultValue);

    void removeEntry(String key);
}
