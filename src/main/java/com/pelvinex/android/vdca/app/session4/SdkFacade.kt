package com.pelvinex.android.vdca.app.session4

import com.pelvinex.android.vdca.app.adapter.SecurityMonitor

object SdkFacade {

    /**
     * Must be assigned before it is read, otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var handler: SessionManager

    /**
     * Each call builds a new SecurityMonitor around the given observer.
     */
    fun createHandler(observer: SessionObserver): SessionSource = SecurityMonitor(observer)
}
