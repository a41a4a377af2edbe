/*
 * Implements AppClipHandler by delegating its work. Sessions come from ProvisionerHolder. Each
 * validate or encrypt call builds a fresh use case from PaymentSdkPayloadFactory, casts it to the
 * expected type and runs it. consentType selects one of three consent strings, and
 * provisioningType is stored but never read here.
 */
package com.pelvinex.android.vdca.app.payload4

import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.provider2.ProvisionerHolder
import com.pelvinex.android.vdca.app.payload6.BindEncryptPayloadRequest
import com.pelvinex.android.vdca.app.payload6.BindEncryptPayloadResponse
import com.pelvinex.android.vdca.app.payload6.EncryptedPayloadRequest2
import com.pelvinex.android.vdca.app.payload6.EncryptedPayloadResponse2
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.WalletType

class AppClipHandlerImpl : AppClipHandler {

    /**
     * Both use cases are reassigned on every call that uses them and are read only right after
     * assignment.
     */
    private lateinit var encryptor: PaymentSdkPayloadUseCase
    private lateinit var validator: AppClipValidator

    override fun createSession(provisioningObserver: ProvisioningObserver): ProvisioningService = ProvisionerHolder.getProvider(provisioningObserver)

    /**
     * Release keeps no tracking here and only calls the given service's initialize method.
     */
    override fun release(provisioningService: ProvisioningService) = provisioningService.initialize()

    /**
     * These are lateinit, so reading appClipUrl or sessionToken before a caller assigns them
     * throws UninitializedPropertyAccessException.
     */
    override lateinit var appClipUrl: String
    override lateinit var sessionToken: String

    override var provisioningType: WalletType = WalletType.TOKEN // the servers' mode, which nothing sets: as the consent's
    override var consentType: WalletType = WalletType.TOKEN

    /**
     * Computed on every read, so it follows later changes to consentType. The when has no else
     * because it covers every WalletType case.
     */
    override val consentContentResId: Int
        get() = when (consentType) {
            WalletType.TOKEN -> R.string.push_provisioning_google_pay_setup_consent_dialog_content_for_token
            WalletType.PAN -> R.string.push_provisioning_google_pay_setup_consent_dialog_content_for_pan
            WalletType.BOTH -> R.string.push_provisioning_google_pay_setup_consent_dialog_content_for_both
        }


    override suspend fun validatePayload(bindEncryptPayloadRequest: BindEncryptPayloadRequest): ApiResult<BindEncryptPayloadResponse> {
        // A plain as cast is used, so a factory result of another type throws ClassCastException
        // instead of returning an ApiResult.
        validator = PaymentSdkPayloadFactory.createUseCase(PayloadAction.VALIDATE_APP_CLIP_PAYLOAD) as AppClipValidator
        return validator.validate(bindEncryptPayloadRequest)
    }


    override suspend fun encryptPayload(walletId: String, provThreadGuid: String, encryptedPayloadRequest2: EncryptedPayloadRequest2): ApiResult<EncryptedPayloadResponse2> {
        encryptor = PaymentSdkPayloadFactory.createUseCase(PayloadAction.CREATE_ENCRYPT_PAYLOAD) as PaymentSdkPayloadUseCase
        return encryptor.fetchPayload(walletId, provThreadGuid, encryptedPayloadRequest2)
    }
}
