package com.pelvinex.android.vdca.app.samsungpay2

import android.content.Context
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.SpaySdk
import com.samsung.android.sdk.samsungpay.v2.card.CardManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Push provisioning of one card to Samsung Pay through [SamsungPayManager]: whether Samsung Pay is
 * ready, the issuer's card that it already holds, the wallet's ids, and adding the card.
 */
class SamsungPayProvisioner(
    private val context: Context,
    private val cardInformation: PushProvisioningModels.CardInformation,
    private val config: PushProvisioningModels.SamsungPayConfig?,
    private val manager: SamsungPayManager
) {

    private var provisioning: Job? = null

    /** True when the issuer's Samsung Pay service is configured and Samsung Pay is ready on this device. */
    suspend fun checkEligibility(): Boolean =
        !config?.samsungPayServiceId.isNullOrEmpty() && manager.fetchStatus(context).status == SpaySdk.SPAY_READY

    /** The state of the card's token in Samsung Pay. */
    suspend fun fetchVpToken(): VPToken {
        val status = manager.fetchStatus(context)
        val tokenStatus = when (status.status) {
            SpaySdk.SPAY_READY -> if (getCardDetails()?.getCardDPan() != null) {
                VPTokenStatus.AlreadyProvisioned
            } else {
                VPTokenStatus.ReadyToProvision
            }
            SpaySdk.SPAY_NOT_READY -> if (status.data == SpaySdk.ERROR_SPAY_APP_NEED_TO_UPDATE.toString()) {
                VPTokenStatus.SpayAppNeedToUpdate
            } else {
                VPTokenStatus.SpaySetupNotCompleted
            }
            else -> VPTokenStatus.SpayNotSupported
        }
        val provisionStatus = if (tokenStatus == VPTokenStatus.AlreadyProvisioned) {
            VPProvisionStatus.AlreadyProvisioned
        } else {
            VPProvisionStatus.ReadyToProvision
        }
        return VPToken(VPDeviceType.CurrentDevice, VPDeviceDetail(), tokenStatus, provisionStatus, status.data)
    }

    /**
     * The active card of the issuer that Samsung Pay holds (its id as the token reference), or the
     * SDK's error status when the cards could not be read; null when the issuer has no card there.
     */
    suspend fun getCardDetails(): SamsungPayTokenMetaDataInfo? {
        val result = manager.fetchCards(context)
        val cards = result.listOfCards ?: return SamsungPayTokenMetaDataInfo(null, result.status)
        val card = cards.firstOrNull { it.cardStatus == CardManager.ACTIVE } ?: return null
        return SamsungPayTokenMetaDataInfo(card.cardId, SpaySdk.SPAY_READY)
    }

    /** The wallet's user and device ids, or the reason why Samsung Pay could not give them. */
    suspend fun getProvisionResult(): SamsungPayWalletInfo? {
        val result = manager.fetchWalletInfo(context)
        val data = result.walletData
            ?: return SamsungPayWalletInfo(
                VPProvisionStatus.ReadyToProvision, VPTokenStatus.SpaySetupNotCompleted,
                null, null, result.data, result.status
            )
        return SamsungPayWalletInfo(
            VPProvisionStatus.ReadyToProvision, VPTokenStatus.ReadyToProvision,
            data.getString(SamsungPay.WALLET_USER_ID), data.getString(SamsungPay.DEVICE_ID),
            null, SpaySdk.SPAY_READY
        )
    }

    /** Adds the card to Samsung Pay with its encrypted payload. */
    fun startProvisioning() {
        provisioning?.cancel()
        provisioning = CoroutineScope(Dispatchers.Main).launch {
            val brand = cardInformation.cardBrand.name
            manager.addCard(cardInformation.encPayload, brand, brand, context)
        }
    }

    fun stopProvisioning() {
        provisioning?.cancel()
        provisioning = null
    }
}
