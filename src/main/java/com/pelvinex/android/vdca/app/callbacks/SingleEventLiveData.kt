/*
 * Wraps MutableLiveData so that each setValue is delivered once, not again on re-subscription:
 * setValue raises a shared pending flag and every wrapped observer clears it before passing the
 * value on.
 */
package com.pelvinex.android.vdca.app.callbacks

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleEventLiveData<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Each value set is delivered only once, to the first observer that receives it
        super.observe(owner, Observer {
            // The atomic test-and-clear means a second observer, or the same one re-observing
            // after a lifecycle restart, finds the flag false and gets nothing.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        })
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    @Suppress("UNCHECKED_CAST")
    fun notifyChanged() {
        // The unchecked cast always sends Unit, whatever T is.
        setValue(Unit as T)
    }

    companion object

}
