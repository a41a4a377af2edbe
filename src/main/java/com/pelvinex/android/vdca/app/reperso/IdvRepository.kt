/*
 * Fetches identity-verification step-up options for a card and returns the response body on
 * success, or null for an error or any other result.
 */
package com.pelvinex.android.vdca.app.reperso

import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.provisioning7.StepUpOptionsRepo
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.mobileEnablement.payinstorerepo.model.IDVRequest
import com.pelvinex.mobileEnablement.payinstorerepo.model.IDVResponse

class IdvRepository {

    suspend fun requestIdv(cardId : String, request: IDVRequest): IDVResponse? {
        // A new repo is built on every call, so AppState's current config and context are read
        // each time.
        val response = StepUpOptionsRepo(
            AppState.envConfig, AppState.serviceContext
        ).getStepUpOptions(cardId, request)
        // Callers cannot distinguish an error from other non-success results, since both yield
        // null.
        return when (response) {
            is ApiResult.SuccessResult -> {
                response.code
                response.meta
                response.body
            }
            is ApiResult.ErrorResult -> {
                response.error
                null
            }
            else -> null
        }
    }
}
