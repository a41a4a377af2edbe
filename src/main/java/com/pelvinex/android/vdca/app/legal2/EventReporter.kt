package com.pelvinex.android.vdca.app.legal2

import com.pelvinex.android.vdca.app.analytics8.SessionInfo
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.eventtype.EventType

/**
 * Reports the legal screens' analytics (see [LegalFragment]): the screen's load and its taps, each with
 * the screen that opened the legal texts.
 */
internal object EventReporter {

    /** The screen [screenName] was shown; [source] is the screen it was opened from. */
    fun sendEvent(screenName: String, source: String?) {
        SessionHolder.register(LegalEvent(EventType.SCREEN_LOAD, screenName, null, source))
    }

    /** The control [label] was tapped on the screen [screenName]. */
    fun sendTagged(label: String, screenName: String, source: String?) {
        SessionHolder.register(LegalEvent(EventType.BUTTON_TAP, screenName, label, source))
    }

    private class LegalEvent(
        private val type: EventType,
        private val screenName: String,
        private val label: String?,
        private val source: String?
    ) : SessionInfo {
        override fun getDeviceId(): String = type.value
        override fun getSessionId(): String = ""
        override fun getToken(): String = ""
        override fun getUserId(): String = ""
        override fun getAttributes(): Map<String, Any> = linkedMapOf<String, Any>(SCREEN_NAME to screenName).apply {
            label?.let { put(LABEL, it) }
            source?.let { put(SOURCE, it) }
        }
        override fun getExtras(): Map<String, Any> = attributes
    }

    private const val SCREEN_NAME = "screen_name"
    private const val LABEL = "button_label"
    private const val SOURCE = "source"
}
