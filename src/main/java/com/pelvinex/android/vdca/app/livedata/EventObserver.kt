/*
 * Adapts a content handler into a LiveData Observer of OneTimeEvent values. Each event's content
 * is passed to the handler only when getContentIfNotHandled returns it non-null.
 */
package com.pelvinex.android.vdca.app.livedata

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<OneTimeEvent<T>> {
    override fun onChanged(event: OneTimeEvent<T>) {
        dispatch(event)
    }

    fun dispatch(event: OneTimeEvent<T>) {
        event.getContentIfNotHandled()?.apply(onEventUnhandledContent)
    }
}
