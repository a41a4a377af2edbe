package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.androidwallet.PushProvisioningFetcher
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.weakref.WeakRefHolder
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Headless push provisioning to a Mastercard wallet (SpinnerActivity; MastercardViewModelFactory builds it):
 * asks the server for the wallet's encrypted push payload, then ends the spinner. A failed request ends the
 * flow with an API error. (REVIEW: handing the payload to the wallet app is not written; the payload model
 * PushProvisioningModels.CardNetworkEncryptPayloadResponse has no fields yet.)
 */
class PushProvisioningViewModel(
    application: Application,
    private val fetcher: PushProvisioningFetcher,
    private val dispatcher: CoroutineDispatcher,
    private val encPayload: String,
    private val eventType: String,
    private val walletName: String,
    private val walletId: String,
    private val returnUrl: String
) : HeadlessPushViewModel(application) {

    override fun prepare() {
        getLoadingState.value = true
        viewModelScope.launch(dispatcher) {
            val result = withContext(Dispatchers.IO) {
                fetcher.fetchProvisioning(PushProvisioningModels.CardNetworkEncryptPayloadRequest())
            }
            getLoadingState.value = false
            val flow = WeakRefHolder.getRef().get()
            if (result is ApiResult.ErrorResult) {
                HttpLogger.log("$walletName MASTERCARD-ENCRYPT-PAYLOAD-API-FAILED")
                flow?.onProvisionComplete(ErrorCode.ApiError, result.error, null)
            } else {
                flow?.setBusy(false)
            }
            getNavigationEvents.signal()
        }
    }
}
