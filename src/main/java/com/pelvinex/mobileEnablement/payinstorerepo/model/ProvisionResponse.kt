/*
 * Carries a provisioning response. vProvisionedTokenID and stepUpRequest are nullable;
 * ProvisionData rejects a null token ID and treats a null or empty stepUpRequest as no step-up.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

import com.pelvinex.android.network.services.cbp.vtsmodels.EmvKeyData as ODAData
import com.pelvinex.mobileEnablement.payinstorerepo.model.PaymentInstrument as CBPPaymentInstrument

import com.pelvinex.cbp.external.common.TokenInfo

data class ProvisionResponse(
    val vProvisionedTokenID: String?,
    val encryptionMetaData: String,
    val paymentInstrument: CBPPaymentInstrument,
    val tokenInfo: TokenInfo,
    val stepUpRequest: List<VTSStepUpRequest>?,
    val oDAData: ODAData
) {
    /**
     * Replaces the generated toString with a concatenation of all six properties in declaration
     * order.
     */
    override fun toString(): String =
        "ProvisionResponse(vProvisionedTokenID=" + vProvisionedTokenID + ", encryptionMetaData=" +
            encryptionMetaData + ", paymentInstrument=" + paymentInstrument + ", tokenInfo=" + tokenInfo +
            ", stepUpRequest=" + stepUpRequest + "" + oDAData + ")"
}
