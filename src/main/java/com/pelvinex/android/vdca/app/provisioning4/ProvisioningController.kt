package com.pelvinex.android.vdca.app.provisioning4

import android.util.Base64
import com.pelvinex.android.vdca.app.androidwallet.PayloadType
import com.pelvinex.android.vdca.app.androidwallet.ProvisionActionFactory
import com.pelvinex.android.vdca.app.androidwallet.SamsungEncryptPayload
import com.pelvinex.android.vdca.app.binding.PushEntryBinding
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.provisioning.RequestBinding
import com.pelvinex.android.vdca.app.provisioning2.ProvisioningStore
import com.pelvinex.android.vdca.app.pushlisteners.ServiceListener
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayManager
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayProvisioner
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.SpinnerActivity
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Starts provisioning the current card to the requested wallet: Samsung Pay takes it as PushProvisioningHandler's
 * Samsung way does (the card's Samsung payload from the servers, added through the Samsung Pay SDK); for the other
 * wallets the headless spinner activity runs the wallet's flow. Without card information provisioning is not allowed
 * and the listener is told so.
 */
class ProvisioningController : RequestBinding<ServiceListener, PushEntryBinding> {

    suspend fun handle(request: PushEntryBinding) {
        HttpLogger.log("startProvisioning ${request.provisioning.walletCode.name}")
        val cardInformation = ProvisioningStore.cardInformation
        if (cardInformation == null) {
            withContext(Dispatchers.Main) {
                request.entry.onServiceFailure(ErrorMapper.mapApiFailure(ErrorCode.ProvisioningNotAllowed))
            }
            return
        }
        if (request.provisioning.walletCode == ProvisionType.SamsungPayPushProvision) {
            return addToSamsungPay(cardInformation, request.entry)
        }
        SpinnerActivity.launch(
            SdkFacade.handler.context,
            cardInformation,
            request.provisioning.walletCode.name,
            request.provisioning.walletName
        )
    }

    /**
     * Samsung Pay's wallet user and this device (without them provisioning is not allowed) get the card's Samsung
     * payload from the servers, which Samsung Pay adds; the wallet's card is the card's token in Samsung Pay.
     */
    private suspend fun addToSamsungPay(card: PushProvisioningModels.CardInformation, listener: ServiceListener) {
        val context = SdkFacade.handler.context
        val session = ProvisioningStore.getSession()
        val manager = SamsungPayManager(session)
        val wallet = SamsungPayProvisioner(context, card, session.provisioningModel, manager).getProvisionResult()
        val walletId = wallet?.getWalletId()
        val deviceId = wallet?.getDeviceId()
        val result = if (walletId.isNullOrEmpty() || deviceId == null) null
            else (ProvisionActionFactory.create(PayloadType.SAMSUNG_ENCRYPT_PAYLOAD) as SamsungEncryptPayload)
                .execute(PushProvisioningModels.SamsungEncryptPayloadRequest(card.encPayload, deviceId, walletId, ""))
        val payload = (result as? ApiResult.SuccessResult)?.body
        val added = payload?.let {
            manager.addCard(String(Base64.decode(it.token, Base64.DEFAULT)), it.cardType.orEmpty(), it.cardBrand.orEmpty(), context)
        }
        val error = when {
            result == null -> ErrorMapper.mapApiFailure(ErrorCode.ProvisioningNotAllowed)
            payload == null -> ErrorMapper.mapApiFailure(ErrorCode.ApiError, (result as? ApiResult.ErrorResult)?.error)
            added?.card?.cardId.isNullOrEmpty() -> ErrorMapper.mapApiFailure(ErrorCode.UnknownErrorOccured)
            else -> null
        }
        withContext(Dispatchers.Main) {
            if (error != null) listener.onServiceFailure(error)
            else listener.onServiceSuccess(VPCardProvisioningResponse(listOf(VPToken(VPDeviceType.CurrentDevice,
                VPDeviceDetail(), VPTokenStatus.AlreadyProvisioned, VPProvisionStatus.AlreadyProvisioned))))
        }
    }
}
