package com.pelvinex.android.vdca.app.provisioning7

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.mobileEnablement.payinstorerepo.model.ProvisionCardPipsResponse
import com.pelvinex.mobileEnablement.payinstorerepo.model.ProvisionCardRequest

/**
 * Provisions a payment token for pay in store for the card [execute] names by its pan guid, with the
 * card's security code that the user entered (none when the card needs none): the answer holds the
 * card's enrollment id and the provisioned token (see reperso.CardProvisioner).
 */
class ProvisionCardPipsCall(
    context: ServiceContext,
    configuration: HttpConfiguration
) : ApiRequestConfig(context, configuration) {

    private class ResponseType : TypeToken<ProvisionCardPipsResponse>()

    suspend fun execute(panGuid: String, cvv2: String?): ApiResult<ProvisionCardPipsResponse> {
        val path = environmentConfig.pathPrefix + "/paymentInstruments/" + panGuid + "/provisionedTokens"
        HttpLogger.log("provision card for pay in store")
        val nonce = CryptoClientRegistry.dispatch(
            arrayOfNulls<Any>(0), 1613211504, -1613211504, System.currentTimeMillis().toInt()
        ) as String
        val content = Content2(GsonHelper.toJson(ProvisionCardRequest(cvv2, SecureStore.readTitle())))
        val request = buildHttpRequest("POST", path, accessToken = nonce)
        return dataProvider.executeStreamed(
            Endpoint(environmentConfig.baseUrl() + path), request, content, ResponseType().type
        )
    }
}
