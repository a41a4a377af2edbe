package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel

import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.weakref.ProvisioningFlow
import com.pelvinex.android.vdca.app.weakref.WeakRefHolder
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import kotlinx.coroutines.CoroutineScope

/**
 * Handles a failed encrypt-payload call: reports the API error to the registered
 * provisioning flow (if it is still alive), then sets the view model's flag and
 * dispatches its navigation event.
 */
internal class PayloadEncryptionCoroutine(
    private val result: ApiResult<PushProvisioningModels.GoogleEncryptPayloadResponse>,
    private val outer: HeadlessViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val ref = WeakRefHolder.getRef().get() as ProvisioningFlow?
        if (ref != null) {
            ref.onProvisionComplete(
                ErrorCode.ApiError,
                (result as ApiResult.ErrorResult<*>).error,
                outer.getEventType(),
            )
        }
        outer.hasPendingReturn = true
        outer.getNavigationEvents.signal()
    }
}
