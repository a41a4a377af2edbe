/*
 * Holds the service context and HTTP configuration passed to initialize and hands them to each
 * repository it creates. initialize must run before createRepository or either getter, because
 * reading an unset lateinit property throws.
 */
package com.pelvinex.android.vdca.app.insights2

import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.gateway.ApiGateway
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.purchaseinquiry.RequestHandler

object InsightsServiceHolder {
    private lateinit var environmentConfig: ServiceContext
    private lateinit var defaultHeaders: HttpConfiguration

    fun initialize(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) {
        environmentConfig = serviceContext
        defaultHeaders = httpConfiguration
    }

    /**
     * A non-null gateway selects RequestHandler, which also receives that gateway; null yields the
     * base OrderInsightsRepository.
     */
    fun createRepository(gateway: ApiGateway?): OrderInsightsRepository {
        return if (gateway != null) {
            RequestHandler(environmentConfig, defaultHeaders, gateway)
        } else {
            OrderInsightsRepository(environmentConfig, defaultHeaders)
        }
    }

    fun getEnvironmentConfig(): ServiceContext = environmentConfig

    fun getDefaultHeaders(): HttpConfiguration = defaultHeaders
}
