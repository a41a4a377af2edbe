package com.pelvinex.android.vdca.app.report

import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.analytics2.ErrorEvent2
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.event.ActionEvent2
import com.pelvinex.android.vdca.app.eventtypes.EventType2

/**
 * Reports an error of a flow as an analytics exception event (as cardinfo.logException does for payments).
 */
class ErrorReporter private constructor() {

    fun report(flowName: FlowName, message: String) {
        val errorEvent = ErrorEvent2.ErrorEventBuilder()
            .screenName(ScreenName.DEFAULT_VALUE)
            .flowName(flowName)
            .errorMessage(message)
            .build()
        SessionHolder.register(ActionEvent2(EventType2.EXCEPTION, errorEvent))
    }

    companion object {
        private val instance = ErrorReporter()

        @JvmStatic
        fun getInstance(): ErrorReporter = instance
    }
}
