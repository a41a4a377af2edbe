/*
 * Delivers each value set on it to observers at most once, tracked by one shared pending flag.
 * setValue raises the flag before dispatch. Every observer is wrapped in a FunctionObserver whose
 * lambda forwards a value only if it can atomically clear the flag, so with several observers only
 * the first to receive a value sees it.
 */
package com.pelvinex.android.vdca.app.ht

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A [MutableLiveData] that hands each value set through [setValue] to its observers only once.
 */
class SingleEventLiveData<T> : MutableLiveData<T>() {
    /**
     * Shared by all wrapped observers; true means the latest value has not been delivered yet.
     */
    private val pending = AtomicBoolean(false)

    override fun observe(
        owner: LifecycleOwner,
        observer: Observer<in T>
    ) {
        val enforceSingleSingleObserver: ((T) -> Unit) = {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        }
        super.observe(owner, FunctionObserver(enforceSingleSingleObserver))
    }

    override fun observeForever(observer: Observer<in T>) {
        val enforceSingleSingleObserver: ((T) -> Unit) = {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        }
        super.observeForever(FunctionObserver(enforceSingleSingleObserver))
    }

    @MainThread
    override fun setValue(value: T?) {
        // The flag must be raised before super.setValue, which dispatches synchronously; postValue
        // also reaches here on the main thread.
        pending.set(true)
        super.setValue(value)
    }

    companion object
}
