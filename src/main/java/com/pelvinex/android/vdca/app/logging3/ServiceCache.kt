package com.pelvinex.android.vdca.app.logging3

import com.pelvinex.android.vdca.app.network2.HttpClientFactory
import com.pelvinex.android.vdca.app.network2.HttpServiceImpl

// One service instance per configuration, created on first use
object ServiceCache {
    private val cache = mutableMapOf<HttpConfiguration, HttpService>()

    fun obtainService(config: HttpConfiguration): HttpService {
        return cache.getOrPut(config) {
            val client = when {
                config.offlineInterceptor != null -> HttpClientFactory.createLoggingClient(config)
                config.respectSslWarning -> HttpClientFactory.createPlainClient(config)
                else -> HttpClientFactory.createClientFromConfig(config)
            }
            HttpServiceImpl(
                client = client,
                logger = config.responseInterceptor,
                customErrorTransformer = config.customErrorTransformer,
                internetAvailable = config.internetAvailable
            )
        }
    }
}
