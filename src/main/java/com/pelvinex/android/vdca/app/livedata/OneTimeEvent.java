package com.pelvinex.android.vdca.app.livedata;

/**
 * One time event wrapper class.
 * @param <T> Content class type
 */
public final class OneTimeEvent<T> {

    private T content;
    private boolean handled = false;

    public OneTimeEvent(T content) {
        this.content = content;
    }

    public T getContentIfNotHandled() {
        if (handled) {
           return null;
        } else {
            handled = true;
            return content;
        }
    }
}
