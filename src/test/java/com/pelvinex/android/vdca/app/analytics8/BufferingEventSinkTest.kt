package com.pelvinex.android.vdca.app.analytics8

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Analytics events reach the tracker in order, also those sent before the tracker was ready. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class BufferingEventSinkTest {

    private class Tracker : EventSink {
        var ready = false
        var listener: ResultCallback2? = null
        val tracked = mutableListOf<String>()
        override fun isReady() = ready
        override fun setCallback(result: ResultCallback2) { listener = result }
        override fun track(name: String, attributes: Map<String, *>) { tracked += name + attributes }
    }

    private fun event(name: String) = object : SessionInfo {
        override fun getAttributes(): Map<String, Any> = emptyMap()
        override fun getDeviceId() = name
        override fun getExtras(): Map<String, Any> = mapOf("screen" to name)
        override fun getSessionId() = ""
        override fun getToken() = ""
        override fun getUserId() = ""
    }

    @Test
    fun eventsWaitForTheTrackerAndAreThenSentInOrder() {
        val tracker = Tracker()
        val sink = BufferingEventSink(tracker)

        sink.submit(event("a"))
        sink.submit(event("b"))
        assertEquals(emptyList<String>(), tracker.tracked)

        tracker.ready = true
        tracker.listener!!.onResult(true)
        assertEquals(listOf("a{screen=a}", "b{screen=b}"), tracker.tracked)

        // once ready, an event goes straight through; the queue was emptied and is not sent again
        sink.submit(event("c"))
        tracker.listener!!.onResult(true)
        assertEquals(listOf("a{screen=a}", "b{screen=b}", "c{screen=c}"), tracker.tracked)
    }
}
