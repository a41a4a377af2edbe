package com.pelvinex.android.vdca.app.links

import android.text.TextUtils
import android.view.ViewConfiguration
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A MutableLiveData that delivers each newly set value only once.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            ViewConfiguration.getDoubleTapTimeout()
        }

        // Forward a value only if it was set since the last delivery
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    /**
     * Sets Unit as the new value.
     */
    @Suppress("UNCHECKED_CAST")
    fun notifyUpdate() {
        setValue(Unit as T)
    }

    companion object {
        init {
            TextUtils.indexOf("", '0', 0, 0)
        }
    }
}
