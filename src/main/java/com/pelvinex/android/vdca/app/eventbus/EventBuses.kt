package com.pelvinex.android.vdca.app.eventbus

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** The app's event buses. */
object EventBuses {
    private val appEventBus = AppEventBus()

    fun appEvents(): AppEventBus = appEventBus
}

/** Hands each posted event to the collectors of [events]; an event posted while nobody collects is kept in a small buffer. */
class AppEventBus {
    private val flow = MutableSharedFlow<Any>(replay = 0, extraBufferCapacity = 64)

    val events: SharedFlow<Any> = flow.asSharedFlow()

    fun post(event: Any) {
        flow.tryEmit(event)
    }
}
