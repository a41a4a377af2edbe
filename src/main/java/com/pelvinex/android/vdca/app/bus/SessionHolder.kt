package com.pelvinex.android.vdca.app.bus

import com.pelvinex.android.vdca.app.analytics8.EventSink2
import com.pelvinex.android.vdca.app.analytics8.SessionInfo

/**
 * The app's analytics event bus: events registered here go to the sink that the app set, if any.
 */
class SessionHolder {
    companion object {
        private var session: EventSink2? = null

        @JvmStatic
        fun getSession(): EventSink2? = session

        @JvmStatic
        fun setSession(sink: EventSink2) {
            session = sink
        }

        /** Hands [event] on to the sink; without a sink the event goes nowhere. */
        @JvmStatic
        fun register(event: SessionInfo) {
            session?.submit(event)
        }
    }
}
