package com.pelvinex.android.vdca.app.logging

import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.session4.DetectionType
import com.pelvinex.mobileEnablement.displayCardService.model.VDCError2

/** The card-details flow's event log: each entry names the session it belongs to. */
object EventLogger {

    private var sessionId: String? = null

    fun setSessionId(id: String?) {
        sessionId = id
    }

    fun logEvent(vararg parts: String) {
        write(parts.joinToString(" "))
    }

    fun logError(vararg parts: String) {
        write(parts.joinToString(" "))
    }

    fun logSessionError(type: DetectionType, error: VDCError2, label: String) {
        write("$label $type ${error.code} ${error.description} ${error.correlationId}")
    }

    private fun write(entry: String) {
        HttpLogger.log("[$sessionId] $entry")
    }
}
