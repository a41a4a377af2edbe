package com.pelvinex.android.vdca.app.fraudalerts2

import com.pelvinex.android.vdca.app.fraudcallbacks.FraudDetailsListener
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsResponse
import kotlinx.coroutines.CoroutineScope

/**
 * Invokes [FraudDetailsRepository.onSuccess] with the fraud details of the provided successful [ApiResult]
 */
internal class FraudDetailsLambda(
    private val repository: FraudDetailsRepository,
    private val alertHandler: FraudDetailsListener,
    private val responseResult: ApiResult<VFAGetFraudDetailsResponse>,
) {

    suspend fun runSuspend(scope: CoroutineScope) {
        // The result is expected to be a success here; any other result fails the cast
        val response = (responseResult as ApiResult.SuccessResult<VFAGetFraudDetailsResponse>).body
        repository.notifyDetails(alertHandler, response)
    }
}
