package com.pelvinex.android.vdca.app.provisioning7

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.cbp.external.aam.ReplenishRequest
import com.pelvinex.mobileEnablement.payinstorerepo.model.ReplenishResponse

/**
 * Asks for fresh payment keys of a provisioned token; the answer is confirmed later by [ReplenishConfirmer].
 * The request goes unencrypted, as JSON.
 */
class ReplenishService(
    envConfig: ServiceContext = AppState.envConfig,
    httpConfiguration: HttpConfiguration = AppState.serviceContext
) : ApiRequestConfig(envConfig, httpConfiguration) {

    suspend fun replenish(provisionedTokenId: String, request: ReplenishRequest): ApiResult<ReplenishResponse> {
        val path = environmentConfig.pathPrefix + "/provisionedTokens/" + provisionedTokenId + "/replenish"
        val requestId = CryptoClientRegistry.dispatch(
            arrayOfNulls<Any>(0), 1613211504, -1613211504, System.currentTimeMillis().toInt()
        ) as String
        val httpRequest = buildHttpRequest("POST", path, accessToken = requestId)
        val type = object : TypeToken<ReplenishResponse>() {}.type
        return dataProvider.executeStreamed(
            Endpoint(environmentConfig.baseUrl() + path), httpRequest, Content2(GsonHelper.toJson(request)), type
        )
    }
}
