/*
 * Each createService call builds a fresh SessionController and returns it as a ResultHandler.
 */
package com.pelvinex.android.vdca.app.events

import com.pelvinex.android.vdca.app.sessions.SessionController

object VCVServiceProvider {
    fun createService(): ResultHandler {
        return SessionController() as ResultHandler
    }
}
