package com.pelvinex.android.vdca.app.errorstore

import com.pelvinex.android.vdca.app.address.ActivityTracker
import com.pelvinex.android.vdca.app.address.AppUtils
import com.pelvinex.android.vdca.app.analytics2.ScreenEventBuilder
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.event.AbandonmentEvent

internal object AppServicesInitializer : () -> Unit {

    override fun invoke() {
        initializeServices()
    }


    fun initializeServices() {
        val observer = AbandonmentEvent(ScreenEventBuilder().build())
        SessionHolder.register(observer)
        val address = ActivityTracker.instance.getTracker()
        AppUtils.handleSessionStart(address)
    }

}
