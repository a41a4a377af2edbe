package com.pelvinex.vdca.analyticsShared

import com.pelvinex.android.vdca.app.analytics8.EventSink
import com.pelvinex.android.vdca.app.analytics8.SessionInfo

/**
 * track() throws UninitializedPropertyAccessException until setSink() has been called.
 */
class AnalyticsRegistry {

    companion object{

        @JvmStatic
        fun setSink(eventSink: EventSink){
            sink = eventSink
        }

        @JvmStatic
        fun track(sessionInfo: SessionInfo){
            sink.track(sessionInfo.deviceId, sessionInfo.attributes)
        }

        private lateinit var sink: EventSink
    }
}
