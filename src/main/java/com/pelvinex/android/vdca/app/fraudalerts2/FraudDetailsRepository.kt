package com.pelvinex.android.vdca.app.fraudalerts2

import com.pelvinex.android.vdca.app.launch.ScopedLauncher
import com.pelvinex.android.vdca.app.fraudcallbacks.FraudDetailsListener
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.mobileEnablement.visaFraudAlertsService.error.VFAErrorHandler
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.ErrorType
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FraudDetailsRepository {

    private var listener: FraudDetailsListener? = null

    /**
     * Turns a failed fraud details response into a [VFAError] and hands it to the listener, if one is set.
     */
    suspend fun reportFraudDetailsError(responseResult: ApiResult<VFAGetFraudDetailsResponse>) =
        withContext(Dispatchers.Main) {
            // Create VFA error
            val vfaError: VFAError = VFAErrorHandler.createVisaFraudAlertsError(
                ErrorType.ApiError,
                (responseResult as ApiResult.ErrorResult).error,
            )

            // Call error callback
            listener?.let { callbackListener ->
                ScopedLauncher.launch(callbackListener) {
                    onError(callbackListener, vfaError)
                }
            }
        }
}
