package com.pelvinex.android.vdca.app.analytics8;

/**
 * @param <E> type of event this handler would process
 */
public interface EventHandler<E> {
    void processEvent(E event);
}
