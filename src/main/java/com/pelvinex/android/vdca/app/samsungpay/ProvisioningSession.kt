/*
 * Contract for one push-provisioning session. Implementers supply CardManager and SamsungPay
 * objects for a Context, hold mutable device, wallet, token and config state, and offer
 * formatting, setting lookup and a session identifier.
 */
package com.pelvinex.android.vdca.app.samsungpay

import android.content.Context
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.card.CardManager
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels

interface ProvisioningSession {
    fun getCardManager(context: Context): CardManager
    fun getSamsungPay(context: Context): SamsungPay
    var deviceId: String
    var provisioningModel: PushProvisioningModels.SamsungPayConfig
    val lastDigits: String
    fun formatValue(value: String): String
    /**
     * Nullable, so callers must handle a session that has no VPToken set.
     */
    var token: VPToken?
    var walletId: String
    fun readSetting(key: String): String
    /** An id of this session (for analytics). */
    fun sessionValue(): String
}
