package com.pelvinex.android.vdca.app.config3

import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpService
import com.pelvinex.android.vdca.app.logging3.ServiceCache

/**
 * Base of the app's API requests: the environment they go to, the HTTP service that sends them (one per
 * HTTP configuration) and the headers every request starts from.
 */
abstract class ApiRequestConfig(
    val environmentConfig: ServiceContext,
    httpConfig: HttpConfiguration,
) {
    /** Sends the requests. */
    val dataProvider: HttpService = ServiceCache.obtainService(httpConfig)

    /** The headers every request starts from (none are common to all requests). */
    val defaultHeaders: ApiRequest = ApiRequest.create()
}
