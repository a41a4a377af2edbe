/*
 * Routes a push provisioning request by wallet type and reports the result to the request's
 * DeviceListener. Only Google Pay requests go on to read the stored card information and check its
 * token status. A token that needs identity verification opens the step-up spinner screen. Every
 * other outcome logs an analytics event and then sends a VerificationNotAllowed failure to the
 * listener on the main dispatcher.
 */
package com.pelvinex.android.vdca.app.provisioning4

import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.analytics4.PushProvisionHelper
import com.pelvinex.android.vdca.app.binding.PushStatusBinding
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.pushlisteners.DeviceListener
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.provisioning.RequestBinding
import com.pelvinex.android.vdca.app.provisioning2.ProvisioningStore
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.SpinnerActivity
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles a push provisioning request and reports the outcome back through the
 * request's callback.
 */
class ProvisioningHandler : RequestBinding<DeviceListener, PushStatusBinding> {
    suspend fun onEvent(request: PushStatusBinding) {
        HttpLogger.log("" + request.provisioning.walletCode)
        when (request.provisioning.walletCode) {
            // Any wallet code other than GooglePayPushProvision fails at once with
            // VerificationNotAllowed, with no analytics event.
            ProvisionType.GooglePayPushProvision -> provisionCard(request.provisioning.walletCode, request.status)
            else -> withContext(Dispatchers.Main) {
                request.status.onDeviceFailure(
                        ErrorMapper.mapApiFailure(
                                ErrorCode.VerificationNotAllowed
                        )
                )
            }
        }

    }

    private suspend fun provisionCard(
        provisionType: ProvisionType,
        status: DeviceListener
    ) {
        // Shared card data from ProvisioningStore; if it is missing, the failure carries an empty
        // token status.
        val cardInformation = ProvisioningStore.cardInformation

        if (cardInformation == null) {
            reportVerificationError(status, "")
            return
        }

        val info = PushProvisionHelper.createCardInfo()

        if (info == null) {
            reportVerificationError(status, "")
            return
        }

        // Destructures the token check into a VPTokenStatus and an optional detail string, which
        // is logged next.
        val (error, tokenInfo) = info.getTokenStatus()
        HttpLogger.log("" + error.name + "" + tokenInfo)

        // A token that needs identity verification goes to step-up instead of failing.
        if (error == VPTokenStatus.GoogleTokenStateNeedsIdentityVerification) {
            // On this path the listener gets no callback from this class.
            performStepUp(cardInformation, provisionType.name, showStepUp = true)
            return
        }

        // Every other token state ends here; a null detail becomes "".
        reportVerificationError(status, tokenInfo ?: "")
    }

    private suspend fun reportVerificationError(
        status: DeviceListener,
        tokenStatus: String
    ) {

        // The reported error is always VerificationNotAllowed; the token status only reaches the
        // analytics event.
        val mappedError = ErrorMapper.mapApiFailure(ErrorCode.VerificationNotAllowed)

        // The card brand is read again from the store and falls back to "" when absent.
        AnalyticsLogger.logExtendedEvent(
            "",
            "",
            mappedError.type.description,
            tokenStatus,
            mappedError.type.code,
            ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
        )

        // Analytics runs on the caller's dispatcher, and only the listener callback switches to
        // Main.
        withContext(Dispatchers.Main) {
            status.onDeviceFailure(mappedError)
        }
    }

    fun performStepUp(
        cardInformation: PushProvisioningModels.CardInformation,
        tokenReferenceId: String? = null,
        dpanSuffix: String? = null,
        data: String? = null,
        provisionType: String = "",
        showStepUp: Boolean = false
    ) {
        // Launches with SdkFacade's handler context; the fifth and eighth arguments are always
        // null.
        SpinnerActivity.launch(
            SdkFacade.handler.context, cardInformation,
            tokenReferenceId, dpanSuffix, null, data, provisionType, null, showStepUp
        )
    }

}
