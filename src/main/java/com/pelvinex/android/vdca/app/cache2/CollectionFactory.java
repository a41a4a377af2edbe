/*
 * Returns a newly constructed MemoCache of any key and value types.
 */
package com.pelvinex.android.vdca.app.cache2;

public final class CollectionFactory {
    public static final <K, T > MemoCache<K, T> create() {
        return new MemoCache<K, T>();
    }
}
