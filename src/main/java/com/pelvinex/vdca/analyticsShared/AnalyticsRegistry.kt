/*
 * Static entry point that forwards SessionInfo to a single EventSink2; setSink must run before
 * track, or the uninitialised lateinit sink throws.
 */
package com.pelvinex.vdca.analyticsShared

import com.pelvinex.android.vdca.app.analytics8.EventSink2
import com.pelvinex.android.vdca.app.analytics8.SessionInfo

class AnalyticsRegistry {

    companion object{

        @JvmStatic
        fun setSink(eventSink: EventSink2){
            sink = eventSink
        }

        @JvmStatic
        fun track(sessionInfo: SessionInfo){
            sink.submit(sessionInfo)
        }

        private lateinit var sink: EventSink2
    }
}
