/*
 * Registers an abandonment observer with SessionHolder and, if an activity is tracked, starts
 * session handling on it through AppUtils.
 */
package com.pelvinex.android.vdca.app.errorstore

import com.pelvinex.android.vdca.app.address.ActivityTracker
import com.pelvinex.android.vdca.app.address.AppUtils
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent2
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.event.AbandonmentEvent

internal object AppServicesInitializer : () -> Unit {

    override fun invoke() {
        initializeServices()
    }


    fun initializeServices() {
        val observer = AbandonmentEvent(ScreenEvent2.Builder().build())
        SessionHolder.register(observer)
        // Registration comes before this check, so the observer is added even when no activity
        // exists.
        val address = ActivityTracker.activity ?: return
        AppUtils.handleSessionStart(address)
    }

}
