package com.pelvinex.android.vdca.app.interaction

import com.pelvinex.android.vdca.app.logging3.HttpLogger

/** Logs the steps that a screen's presenter takes, under the presenter's class name. */
class InteractionLogger {

    fun log(source: Any, message: String) {
        HttpLogger.log(source.javaClass.simpleName + ": " + message)
    }
}
