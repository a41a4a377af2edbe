/*
 * Pairs a fraud-alert error with its listener so that a later suspend call can report the failure.
 */
package com.pelvinex.android.vdca.app.fraudalerts2

import com.pelvinex.android.vdca.app.fraudcallbacks.FraudDetailsListener
import kotlinx.coroutines.CoroutineScope

/**
 * Invokes [FraudDetailsListener.onDetailsFailure] for the provided fraud alert model
 */
internal class FraudAlertAction(
    private val alertService: FraudDetailsListener,
    private val alert: com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError,
) {
    suspend fun runSuspend(scope: CoroutineScope) {
        // Passes the stored VFAError straight to the listener's failure callback, unchanged.
        alertService.onDetailsFailure(alert)
    }
}
