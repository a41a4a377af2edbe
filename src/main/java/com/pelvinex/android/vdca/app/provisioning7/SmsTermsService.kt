package com.pelvinex.android.vdca.app.provisioning7

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.mobileEnablement.payinstorerepo.model.SMSTermsResponse

/**
 * Loads the SMS terms document from the address the provisioning answer gave.
 */
class SmsTermsService(
    envConfig: ServiceContext,
    httpConfiguration: HttpConfiguration
) : ApiRequestConfig(envConfig, httpConfiguration) {

    suspend fun fetchSmsTerms(url: String): ApiResult<SMSTermsResponse> =
        dataProvider.executeTyped(Endpoint(url), defaultHeaders, object : TypeToken<SMSTermsResponse>() {}.type)
}
