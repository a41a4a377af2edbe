/*
 * Sends a DeviceEnrollRequest as a JSON body to the subject path under the configured base URL and
 * returns the parsed DeviceEnrollResponse inside an ApiResult. The URL is passed through
 * ValueSanitizer, the inherited defaultHeaders are used as they are, and dataProvider.executeForm
 * makes the call.
 */
package com.pelvinex.android.vdca.app.remote

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.config3.ValueSanitizer
import com.pelvinex.android.vdca.app.device.DeviceEnrollRequest
import com.pelvinex.android.vdca.app.device.DeviceEnrollResponse
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

/**
 * Fetches a subject.
 */
class SubjectFetcher(factory: ServiceContext, connection: HttpConfiguration) :
    ApiRequestConfig(factory, connection) {

    /**
     * Fetches details for a subject.
     * @param request Details to fetch a subject.
     * @return The subject result.
     */
    suspend fun fetchSubject(
        request: DeviceEnrollRequest
    ): ApiResult<DeviceEnrollResponse> {
        val endpoint =
            "${environmentConfig.baseUrl()}/oauth2/lcm/subject"

        // The sanitized string, not the raw endpoint, is what reaches executeForm.
        val url = ValueSanitizer.sanitizeAll(
            endpoint
        )

        val headers = defaultHeaders

        val content: Content2 =
            Content2(GsonHelper.toJson(request))
        // The anonymous TypeToken subclass keeps the generic target type at runtime, so the
        // provider knows to deserialize into DeviceEnrollResponse.
        val responseType = object : TypeToken<DeviceEnrollResponse>() {}.type
        return dataProvider.executeForm(
            url,
            headers,
            content,
            responseType
        )
    }
}
