package com.pelvinex.android.vdca.app.androidwallet

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels

/** The service that encrypts a card's payload for the VCEH wallets (the action of VCEH_ENCRYPT_PAYLOAD). */
class PayloadEncryptor(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
        ApiRequestConfig(serviceContext, httpConfiguration) {

    /** Sends the card's encrypted payload for the wallet; the answer carries the wallet page that finishes the push. */
    suspend fun encryptPayload(
        request: PushProvisioningModels.EncryptPayloadRequest
    ): ApiResult<PushProvisioningModels.EncryptPayloadResponse> {
        val path = with(environmentConfig) { "${servicePath()}/apps/${appId()}/vcehEncryptPayload" }
        val response = dataProvider.executeForm<BaseEncDataModel>(
            endpoint = Endpoint(environmentConfig.baseUrl() + path),
            request = defaultHeaders.newBuilder().build(),
            content = encryptValue(request),
            returnType = object : TypeToken<BaseEncDataModel>() {}.type
        )
        return mapResult(response = response, type = PushProvisioningModels.EncryptPayloadResponse::class.java)
    }
}
