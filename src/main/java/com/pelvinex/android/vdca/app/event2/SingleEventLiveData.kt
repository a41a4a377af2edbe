package com.pelvinex.android.vdca.app.event2

import android.os.SystemClock
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleEventLiveData<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            SystemClock.uptimeMillis()
        }

        // Only deliver a value that was set and not yet consumed
        super.observe(owner, Observer<T> {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        })
    }

    override fun setValue(value: T) {
        pending.set(true)
        super.setValue(value)
    }

    /**
     * Used for cases where T is Unit to make calls cleaner.
     */
    fun signal() {
        @Suppress("UNCHECKED_CAST")
        setValue(Unit as T)
    }

    companion object
}
