package com.pelvinex.android.vdca.app.merchants

import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse

/**
 * The card-on-file SDK's session environment and its validated payloads: the environment is kept
 * here once the SDK session is up, each payload's validation answer per payload.
 */
object CardOnFileRepository {

    private lateinit var serviceContext: ServiceContext
    private lateinit var httpConfiguration: HttpConfiguration
    private val responses = HashMap<String, ValidatePayloadResponse>()

    fun initialize(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) {
        this.serviceContext = serviceContext
        this.httpConfiguration = httpConfiguration
    }

    fun getEnvironment(): ServiceContext = serviceContext

    fun getConfiguration(): HttpConfiguration = httpConfiguration

    fun getCachedResponse(payload: String): ValidatePayloadResponse? = responses[payload]

    fun cacheResponse(payload: String, response: ValidatePayloadResponse) {
        responses[payload] = response
    }
}
