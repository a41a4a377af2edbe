/*
 * Declares the push-provisioning contract. A caller opens a ProvisioningService with
 * createSession, picks the WalletType whose consent text is shown, validates a bind-encrypt
 * payload, then asks for an encrypted payload for a wallet, and finally passes the service to
 * release.
 */
package com.pelvinex.android.vdca.app.payload4

import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.payload6.BindEncryptPayloadRequest
import com.pelvinex.android.vdca.app.payload6.BindEncryptPayloadResponse
import com.pelvinex.android.vdca.app.payload6.EncryptedPayloadRequest2
import com.pelvinex.android.vdca.app.payload6.EncryptedPayloadResponse2
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.WalletType

interface AppClipHandler {
    /**
     * String resource id of the consent dialog text. It is read-only, so implementations may
     * compute it rather than store it.
     */
    val consentContentResId: Int
    var consentType: WalletType
    var provisioningType: WalletType
    var sessionToken: String
    var appClipUrl: String

    fun createSession(provisioningObserver: ProvisioningObserver): ProvisioningService

    fun release(provisioningService: ProvisioningService)

    suspend fun validatePayload(bindEncryptPayloadRequest: BindEncryptPayloadRequest): ApiResult<BindEncryptPayloadResponse>

    suspend fun encryptPayload(
            walletId: String,
            provThreadGuid: String,
            encryptedPayloadRequest2: EncryptedPayloadRequest2
    ): ApiResult<EncryptedPayloadResponse2>
}
