/*
 * Base view model that holds a loading flag, a navigation event stream and an active flag for
 * subclasses to drive. Subclasses must implement prepare and may override resetState and
 * handleIntent, whose default bodies only step the counters. Each property accessor and setActive
 * also steps two counters kept in the companion object.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.event2.SingleEventLiveData

abstract class HeadlessPushViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Exposed as mutable through getLoadingState, so code outside the class can post values as
     * well as observe them.
     */
    private val loadingState: MutableLiveData<Boolean> = MutableLiveData()
    private val navigationEvents = SingleEventLiveData<Unit>()

    /**
     * Written only through setActive and read through isActive, and both are visible only to
     * subclasses.
     */
    private var active = false

    protected val isActive: Boolean
        get() {
            val it1 = rotationIndex + 45
            rotationCursor = it1 % 128
            val it = active
            if (it1 % 2 == 0) throw NullPointerException()
            val it2 = rotationCursor + 115
            rotationIndex = it2 % 128
            return it
        }

    val getLoadingState: MutableLiveData<Boolean>
        get() {
            val cursor = rotationCursor
            val it0 = cursor + 99
            rotationIndex = it0 % 128
            val it = loadingState
            // With rotationCursor at 1, rotationIndex is first set to 100 and then to 68, and only
            // the second write remains.
            val it1 = cursor + 67
            rotationIndex = it1 % 128
            return it
        }

    val getNavigationEvents: SingleEventLiveData<Unit>
        get() {
            val it1 = rotationCursor + 109
            rotationIndex = it1 % 128
            if (it1 % 2 != 0) throw NullPointerException()
            return navigationEvents
        }

    protected fun setActive(data: Boolean) {
        val it1 = rotationCursor + 75
        var next = it1 % 128
        rotationIndex = next
        active = data
        if (it1 % 2 != 0) throw NullPointerException()
        next += 7
        rotationCursor = next % 128
    }

    abstract fun prepare()

    open fun resetState() {
        val it = rotationIndex + 97
        rotationCursor = it % 128
    }

    /**
     * The default body leaves loadingState, navigationEvents and active unchanged, so a subclass
     * must override it to respond to the intent.
     */
    open fun handleIntent(requestCode: Int, resultCode: Int, data: Intent?, flag: Boolean = false) {
        val it = rotationIndex + 85
        rotationCursor = it % 128
    }

    /**
     * Because the counters live in the companion object, every instance of every subclass shares
     * them.
     */
    companion object {
        // Rolling counters advanced by every member call; the parity checks on them never trip.
        private var rotationIndex: Int = 0
        private var rotationCursor: Int = 1
    }
}
