/*
 * Sends an encrypted payload taken from a step-up request's bundle to a validation service and
 * writes the reply back into that same bundle. transformBundle routes the generic BundleProcessor
 * call to validatePayload. On success, the returned payload and prefix replace the bundle's
 * strings. On failure, the bundle is returned unchanged and the error goes to the request's
 * callback.
 */
package com.pelvinex.android.vdca.app.bundle

import android.os.Bundle
import com.pelvinex.android.vdca.app.config3.BundleProcessor
import com.pelvinex.android.vdca.app.coroutines2.CoroutineScopeHolder
import com.pelvinex.android.vdca.app.errormap2.ErrorMapper
import com.pelvinex.android.vdca.app.events.ErrorType
import com.pelvinex.android.vdca.app.events.VCVUserStepUpRequest
import com.pelvinex.android.vdca.app.stepup6.BundleHelper
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.payload3.PayloadService
import com.pelvinex.android.vdca.app.payload3.ServiceLocator
import com.pelvinex.android.vdca.app.payload3.ServiceType
import com.pelvinex.mobileEnablement.model.ModelItem
import com.pelvinex.mobileEnablement.model.ModelSource
import com.pelvinex.mobileEnablement.visaCovStepUpService.model.EncryptedPayloadRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PayloadValidator(private val serviceContext: CoroutineScopeHolder) :
        BundleProcessor<ModelSource<ModelItem>> {
    /**
     * The cast accepts only VCVUserStepUpRequest, so any other ModelSource throws
     * ClassCastException before the service is called.
     */
    override suspend fun transformBundle(request: ModelSource<ModelItem>, bundle: Bundle) = validatePayload(request as VCVUserStepUpRequest,bundle)

    suspend fun validatePayload(request: VCVUserStepUpRequest, bundle: Bundle): Bundle {
        val panGuid = request.panGuid
        val userGuid = request.userGuid
        // With no payload, there is nothing to validate, so the bundle is returned untouched and
        // no service call is made.
        val payload = BundleHelper.getString(bundle) ?: return bundle
        val encPayload = EncryptedPayloadRequest(payload)
        val service = ServiceLocator.createUseCase(ServiceType.VALIDATE_PAYLOAD) as PayloadService
        when (val result = service.fetchEncryptedPayload(userGuid, panGuid, encPayload)) {
            is ApiResult.SuccessResult -> {
                    BundleHelper.putString(bundle, result.body.encPayLoad)
                    BundleHelper.putStringAlt(bundle, result.body.prefix)
                    return bundle
            }
            is ApiResult.ErrorResult -> serviceContext.launch(Dispatchers.Main) {
                request.callback.dispatchError(ErrorMapper.mapApiResult(ErrorType.APIError, result.error))

            }
            else -> {
                // Any other result reports an API error with no error detail, on the calling
                // thread.
                request.callback.dispatchError(ErrorMapper.mapApiResult(ErrorType.APIError))
            }
        }
        return bundle
    }

}
