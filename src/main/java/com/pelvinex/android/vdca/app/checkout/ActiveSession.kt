/*
 * Keeps one shared ValidatePayloadResponse for callers to store and read, and passes a
 * SessionManager's payment config and account repository to InsightsServiceHolder.
 */
package com.pelvinex.android.vdca.app.checkout

import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.insights2.InsightsServiceHolder
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse

object ActiveSession {

    fun submit(sessionManager: SessionManager){
        InsightsServiceHolder.initialize(
            sessionManager.createPaymentConfig(false),
            sessionManager.getAccountRepository()
        )
    }

    /**
     * Null until setCurrent runs; each setCurrent replaces the previous value.
     */
    private var current: ValidatePayloadResponse? = null

    fun getCurrent(): ValidatePayloadResponse? = current

    fun setCurrent(session: ValidatePayloadResponse) {
        current = session
    }
}
