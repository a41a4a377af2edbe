package com.pelvinex.android.vdca.app.addcard

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.cards2.VerifyCardRequest2
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

/**
 * Asks the service whether a resource value (e.g. a card number) is valid: success when it is, an error
 * result carrying the service's reason when it is not.
 */
class ValidationClient(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(serviceContext, httpConfiguration) {

    suspend fun validate(resourceValue: String): ApiResult<Unit> {
        val path = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/resources/validation"
        val content = Content2(GsonHelper.toJson(VerifyCardRequest2(resourceValue = resourceValue)))
        val type = object : TypeToken<Unit>() {}.type
        return dataProvider.execute(Endpoint(environmentConfig.baseUrl() + path), defaultHeaders, content, type)
    }
}
