/*
 * Fetches the raw text body of a given URL by wrapping it in an Endpoint and passing it to the
 * dataProvider inherited from ApiRequestConfig, suspending until the call returns.
 */
package com.pelvinex.android.vdca.app.contacts2

import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

class RawService(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(serviceContext, httpConfiguration) {

    suspend fun fetchRaw(url: String): String {
        return dataProvider.fetchRaw(Endpoint(url))
    }
}
