/*
 * Runs AnalyticsDispatcher.initialize on construction, then wraps each StyleCommand's fields in a
 * ClientContext and dispatches it.
 */
package com.pelvinex.android.vdca.app.nv

import com.pelvinex.android.vdca.app.config.ClientContext

class EventReporter {
    init {
        AnalyticsDispatcher.initialize()
    }

    fun track(command: StyleCommand) {
        AnalyticsDispatcher.dispatch(ClientContext(command.name, command.category, command.label, command.extras))
    }
}
