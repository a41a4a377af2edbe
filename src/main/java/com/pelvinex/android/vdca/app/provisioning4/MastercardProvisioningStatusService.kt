/*
 * Confirms a Mastercard push-provisioning request with a remote service and reports the outcome to
 * a listener. handleRequest passes the request's confirm payload and listener to confirmProvision,
 * which gets a confirm action from the factory, awaits its ApiResult and branches on its kind.
 * Success and status results both report one token marked already provisioned on the current
 * device, while error results are mapped to a failure. Each listener callback runs on the main
 * dispatcher.
 */
package com.pelvinex.android.vdca.app.provisioning4

import com.pelvinex.android.vdca.app.pushlisteners.ServiceListener
import com.pelvinex.android.vdca.app.binding.ProvisioningRequest
import com.pelvinex.android.vdca.app.provisioning.RequestBinding
import com.pelvinex.android.vdca.app.androidwallet.MctcConfirmProvisioning
import com.pelvinex.android.vdca.app.androidwallet.PayloadType
import com.pelvinex.android.vdca.app.androidwallet.ProvisionActionFactory
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MastercardProvisioningStatusService : RequestBinding<ServiceListener, ProvisioningRequest> {

    /**
     * Must be called from a coroutine, since confirmProvision suspends while the remote call is
     * awaited.
     */
    suspend fun handleRequest(request: ProvisioningRequest) {
        HttpLogger.log("")
        confirmProvision(request.response, request.listener)
    }

    private suspend fun confirmProvision(
        response: PushProvisioningModels.ConfirmProvisioningRequest,
        listener: ServiceListener
    ) {
        // A fresh action is fetched from the factory on each call, so the class keeps no service
        // state between requests.
        val service = getProvisioningService()
        val result = service.confirmProvisioning(response)
        // The listener is called only from these branches, and at most once per request.
        when (result) {
            is ApiResult.SuccessResult<*> -> {
                HttpLogger.log("MastercardProvisioningStatusService Success: confirmed provision ${result.body}")
                // Switching to Main after the remote call keeps listener code on the main thread,
                // whatever dispatcher the caller used.
                withContext(Dispatchers.Main) {
                    // Report the card as already provisioned on the current device
                    listener.onServiceSuccess(
                        VPCardProvisioningResponse(
                            listOf(
                                VPToken(
                                    VPDeviceType.CurrentDevice,
                                    VPDeviceDetail(),
                                    VPTokenStatus.AlreadyProvisioned,
                                    VPProvisionStatus.AlreadyProvisioned
                                )
                            )
                        )
                    )
                }
            }
            is ApiResult.ErrorResult<*> -> {
                HttpLogger.log("MastercardProvisioningStatusService failed: confirmed provision ${result.error}")
                // The raw failure is wrapped under the generic ErrorCode.ApiError, so listeners
                // get the mapped error rather than the API error itself.
                val error = ErrorMapper.mapApiFailure(ErrorCode.ApiError, result.error)
                withContext(Dispatchers.Main) {
                    listener.onServiceFailure(error)
                }
            }
            is ApiResult.StatusResult<*> -> {
                HttpLogger.log("")
                // A 2xx answer without a body: the provision is confirmed as on success
                withContext(Dispatchers.Main) {
                    listener.onServiceSuccess(VPCardProvisioningResponse(listOf(VPToken(VPDeviceType.CurrentDevice,
                        VPDeviceDetail(), VPTokenStatus.AlreadyProvisioned, VPProvisionStatus.AlreadyProvisioned))))
                }
            }
        }
    }

    /**
     * The factory is keyed by payload type, and the cast throws ClassCastException if
     * MASTERCARD_CONFIRM_PROVISIONING yields anything other than MctcConfirmProvisioning.
     */
    fun getProvisioningService(): MctcConfirmProvisioning =
        ProvisionActionFactory.create(PayloadType.MASTERCARD_CONFIRM_PROVISIONING) as MctcConfirmProvisioning
}
