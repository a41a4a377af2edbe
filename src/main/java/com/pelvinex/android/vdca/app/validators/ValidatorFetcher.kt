/*
 * Requests the resource validators for the configured app. The URL is built from the environment's
 * base URL, API path and app ID, and the request goes through `dataProvider.executeTyped` with the
 * default headers and no parameters. A `TypeToken` subclass carries the
 * `ResourceValidatorsResponse` type.
 */
package com.pelvinex.android.vdca.app.validators

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.validation6.ResourceValidatorsResponse

class ValidatorFetcher(serviceContext: ServiceContext, config: HttpConfiguration)
        : ApiRequestConfig(serviceContext, config) {

    suspend fun fetchValidators(): ApiResult<ResourceValidatorsResponse> {
        return requestValidators()
    }

    /**
     * Example URL: "<baseUrl>/<apiPath>/apps/<appId>/resourceValidators". The app ID is read on
     * every call, so a change in the environment configuration applies to the next fetch.
     */
    private suspend fun requestValidators(): ApiResult<ResourceValidatorsResponse> {
        val endpoint =
                "${environmentConfig.apiPath()}/apps/${environmentConfig.appId()}/resourceValidators"
        val url = Endpoint("${environmentConfig.baseUrl()}/$endpoint")
        val type = ValidatorListType().type
        return dataProvider.executeTyped(url, defaultHeaders, type)
    }

    /**
     * The subclass is needed because erasure would otherwise lose the generic target type.
     */
    class ValidatorListType : TypeToken<ResourceValidatorsResponse>()
}
