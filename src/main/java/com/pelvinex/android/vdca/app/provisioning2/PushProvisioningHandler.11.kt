package com.pelvinex.android.vdca.app.provisioning2

import android.util.Base64
import com.pelvinex.android.vdca.app.analytics.AnalyticsTracker
import com.pelvinex.android.vdca.app.carddata.CardDataSource
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.core.Logger
import com.pelvinex.android.vdca.app.error.VPErrorFactory
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayProvisioner
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.wallet.WalletRepository
import com.pelvinex.mobileEnablement.pushProvisioning.PushProvisioningConfig
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisioningResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Deprecated(
        message = "This is deprecated in favor of new impl with crash handling. New feature addition is this impl is strictly not advised.",
        replaceWith = ReplaceWith(
                "VisaPushProvisioningInterfaceImpl",
                "com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl"))
class PushProvisioningHandler(
        private var sessionManager: SessionManager,
        private val walletRepository: WalletRepository,

        private var walletId: String? = null,
        private var cardInformation: PushProvisioningModels.CardInformation? = null,
        private var config2: PushProvisioningConfig? = null,
        private var provisioner: SamsungPayProvisioner? = null,
        private var cardDataSource2: CardDataSource? = null) : VisaPushProvisioningInterface {

    private lateinit var callback: VPSupportedWalletRequest

    private suspend fun provisionSamsungResult(result: ApiResult.Success<PushProvisioningModels.SamsungEncryptPayloadResponse>) {

        Logger.log("SUCCESS : samsungEncryptPayload API ${result.data}")

        val tokenValue = try {
            Base64.decode(result.data.token, Base64.DEFAULT)
        } catch (ex : IllegalArgumentException) {
            Logger.log("VPErrorType : Decoding token failed")

            withContext(Dispatchers.Main) {
                val error = VPErrorFactory.create(VPErrorType.UnknownErrorOccured)

                val errorDescription = error.details.description

                val errorCode = error.details.code

                val cardBrand = ProvisioningState.currentCardInformation()?.cardBrand?.name ?: ""

                AnalyticsTracker.trackFailure("", "", errorDescription, "", errorCode, cardBrand)

                listener().onProvisionFailure(this@PushProvisioningHandler, error)
            }

            return
        }

        val provisioner = provisioner ?: return

        val provisionResult = provisioner.provisionCard(
                String(tokenValue, Charset.defaultCharset()),
                result.data.cardType,
                result.data.cardBrand
        )

        val walletId = provisionResult.walletId

        if (!walletId.isNullOrEmpty()) {
            Logger.log("SUCCESS : SAMSUNG provision success ${result.data}")

            withContext(Dispatchers.Main) {

                val cardBrand = ProvisioningState.currentCardInformation()?.cardBrand?.name ?: ""

                AnalyticsTracker.trackSuccess("", "", cardBrand)

                listener().onProvisionSuccess(this@PushProvisioningHandler, VPProvisioningResponse(listOf(VPToken(
                        VPDeviceType.CurrentDevice,
                        VPDeviceDetail(),
                        VPTokenStatus.AlreadyProvisioned,
                        VPProvisionStatus.AlreadyProvisioned))))
            }

            // Records the completed Samsung push with the id returned by the provisioner.
            sendEvent(walletId, PushProvisioningModels.SdkEvent.SDK_PUSH_SAMSUNG_COMPLETE, requestId = callback.requestId)
        } else {
            Logger.log("FAILURE : SAMSUNG provision failed with ${provisionResult.error} for ${result.data}")

            withContext(Dispatchers.Main) {
                listener().onProvisionFailure(this@PushProvisioningHandler,
                        VPErrorFactory.create(VPErrorType.UnknownErrorOccured))
            }

            sendEvent(
                    event = PushProvisioningModels.SdkEvent.SDK_PUSH_SAMSUNG_FAIL,
                    errorCode = provisionResult.error.toString(),
                    requestId = callback.requestId)
        }
    }
}
