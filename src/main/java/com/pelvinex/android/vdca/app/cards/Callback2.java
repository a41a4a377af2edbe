/*
 * Generic callback that delivers a typed result and, separately, signals completion.
 */
package com.pelvinex.android.vdca.app.cards;

public interface Callback2<T> {
    void onComplete();
    void onResult(T result);
}
