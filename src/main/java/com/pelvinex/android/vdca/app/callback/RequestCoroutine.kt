/*
 * Fetches the payment instrument token for the user, app and instrument given when it was
 * constructed.
 */
package com.pelvinex.android.vdca.app.callback

import com.pelvinex.android.vdca.app.address.paymentInstrumentToken

internal class RequestCoroutine(
    private val userId: String,
    private val appId: String,
    private val instrumentId: String) {
    
    suspend fun runSuspend() {
        paymentInstrumentToken(this.userId, appId, instrumentId)
    }
}
