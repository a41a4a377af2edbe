package com.pelvinex.android.vdca.app.samsungpay

import android.content.Context
import com.pelvinex.android.vdca.app.provisioning2.ProvisioningStore
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.card.CardManager
import java.util.UUID

/**
 * One Samsung Pay provisioning session: the wallet/device ids and token learnt during the flow, the
 * Samsung Pay configuration, and the SDK handles for the current context.
 */
class SamsungPayStore : ProvisioningSession {

    private val id: String = UUID.randomUUID().toString()

    override fun getCardManager(context: Context): CardManager = CardManager(context)

    override fun getSamsungPay(context: Context): SamsungPay = SamsungPay(context)

    override var deviceId: String = ""

    override var provisioningModel: PushProvisioningModels.SamsungPayConfig = PushProvisioningModels.SamsungPayConfig()

    /** The last digits of the card being provisioned in this flow. */
    override val lastDigits: String
        get() = ProvisioningStore.cardInformation?.last4digits ?: ""

    /** The Samsung Pay tokenization provider code for a card brand name (CardBrand.name). */
    override fun formatValue(value: String): String = when (value) {
        PushProvisioningModels.CardBrand.VISA.name -> "VI"
        PushProvisioningModels.CardBrand.MASTER_CARD.name -> "MC"
        PushProvisioningModels.CardBrand.JCB.name -> "JCB"
        else -> value
    }

    override var token: VPToken? = null

    override var walletId: String = ""

    /** The Samsung Pay card type for a card brand name: these cards are debit cards. */
    override fun readSetting(key: String): String = "DEBIT"

    override fun sessionValue(): String = id
}
