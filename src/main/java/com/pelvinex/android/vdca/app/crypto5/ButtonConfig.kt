package com.pelvinex.android.vdca.app.crypto5

import com.pelvinex.android.vdca.app.logging3.HttpLogger

/**
 * A named SDK component; [reporter] records the failures reported under the component's name
 * (written to the log with their stack trace).
 */
open class ButtonConfig(val name: String) {

    private val reporter = Reporter(name)

    fun reporter(): Reporter = reporter

    class Reporter(private val component: String) {
        fun report(message: String, trace: String) {
            HttpLogger.log("$component $message\n$trace")
        }
    }
}
