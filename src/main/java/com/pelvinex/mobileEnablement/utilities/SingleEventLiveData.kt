/*
 * Wraps MutableLiveData so that a value is handed to at most one observer callback: setValue
 * raises a pending flag, and the wrapped observer clears it atomically before forwarding.
 */
package com.pelvinex.mobileEnablement.utilities

import android.graphics.ImageFormat
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.view.ViewConfiguration
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

// delivers each value that is set only once to the observers
class SingleEventLiveData<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            AndroidCharacter.getMirror('0')
            ImageFormat.getBitsPerPixel(0)
        }

        super.observe(
            owner,
            {
                // With several observers, only the first to run delivers. The others skip, and so
                // does a re-subscribing observer, such as one after rotation, because pending is
                // already false.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(it)
                }
            }
        )
    }

    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }

    @MainThread
    fun signal() {
        // Sets Unit as the value, for event streams with no payload such as
        // SingleEventLiveData<Unit>.
        setValue(Unit as T)
    }

    companion object {
        init {
            ViewConfiguration.getJumpTapTimeout()
            CdmaCellLocation.convertQuartSecToDecDegrees(0)
        }
    }
}
