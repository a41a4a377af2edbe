/*
 * Thin wrapper that passes report-fraud-details requests to the injected gateway.
 */
package com.pelvinex.android.vdca.app.result

import com.pelvinex.android.vdca.app.di4.FraudAlertsGateway
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsRequest
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsResponse

class AlertRepositoryAdapter(private val repository: FraudAlertsGateway) {

    /**
     * Suspends until the gateway returns; its response, or any exception it throws, reaches the
     * caller unchanged.
     */
    suspend fun fetchAlert(request: VFAReportFraudDetailsRequest): VFAReportFraudDetailsResponse {
      return repository.submitRequest(request)
    }
}
