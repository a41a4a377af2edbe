package com.pelvinex.android.vdca.app.stepup3

import android.os.Bundle
import com.pelvinex.android.vdca.app.chain.BundleStrings
import com.pelvinex.android.vdca.app.errormap.ErrorMapper
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.sync.ErrorCode
import com.pelvinex.android.vdca.app.sync.StepUpRequest2
import com.pelvinex.android.vdca.app.sync.SyncItem
import com.pelvinex.android.vdca.app.sync.Syncable
import com.pelvinex.android.vdca.app.vtd.ServiceType
import com.pelvinex.android.vdca.app.vtd.StepUpLookup
import com.pelvinex.android.vdca.app.vtd.VtdServices
import com.pelvinex.mobileEnablement.mep3dsStepUpService.model.VTDLookUpRequest

/**
 * Third step of the step-up pipeline: looks the transaction up with the SDK session id that
 * [StepUpLookupAdapter] put in the bundle, and passes the transaction id and the challenge payload on
 * to [StepUpHandler] (read there with readKeyedString and readString).
 */
class StepUpLookupHandler : BundleProcessor<Syncable<out SyncItem>> {

    override suspend fun processBundle(request: Syncable<out SyncItem>, bundle: Bundle): Bundle {
        return lookUp(request as StepUpRequest2, bundle)
    }

    suspend fun lookUp(request: StepUpRequest2, bundle: Bundle): Bundle {
        val result = Bundle()
        val sessionId = BundleStrings.readKeyedString(bundle) ?: return result
        val service = VtdServices.create(ServiceType.VTD_LOOKUP) as StepUpLookup
        when (val response = service.lookUp(VTDLookUpRequest(sessionId, request.encPayload, request.eventType))) {
            is ApiResult.SuccessResult -> {
                BundleStrings.putKeyedString(result, response.body.transactionId)
                BundleStrings.putStringKey(result, response.body.payload)
            }
            is ApiResult.ErrorResult ->
                request.callback.notify(ErrorMapper.toErrorResult(ErrorCode.APIError, response.error))
            is ApiResult.StatusResult ->
                request.callback.notify(ErrorMapper.toErrorResult(ErrorCode.APIError))
        }
        return result
    }
}
