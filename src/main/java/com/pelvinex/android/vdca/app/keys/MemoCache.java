/*
 * Declares a single lookup that takes a key and a fallback compute function.
 */
package com.pelvinex.android.vdca.app.keys;

import kotlin.jvm.functions.Function1;

public interface MemoCache<K, T> {
    T getOrCompute(K key, Function1<? super K, ? extends T> defaultCompute);
}
