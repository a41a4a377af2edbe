package com.pelvinex.android.vdca.app.fraudcase

import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

/**
 * The fraud-alert services' environment and HTTP configuration, registered when the feature starts,
 * and the service client of each fraud-alert call built from them.
 */
object ClientRegistry {

    enum class ServiceType {
        REGISTER_FOR_FRAUD_ALERTS,
        GET_FRAUD_DETAILS,
        REPORT_FRAUD_DETAILS
    }

    private lateinit var client: ServiceContext
    private lateinit var config: HttpConfiguration

    fun register(client: ServiceContext, config: HttpConfiguration) {
        this.client = client
        this.config = config
    }

    fun getClient(): ServiceContext = client

    fun getConfig(): HttpConfiguration = config

    fun getService(type: ServiceType): ApiRequestConfig = when (type) {
        ServiceType.REGISTER_FOR_FRAUD_ALERTS -> FraudAlertEnableRepository(client, config)
        ServiceType.GET_FRAUD_DETAILS -> FraudCaseDetailsLoader(client, config)
        ServiceType.REPORT_FRAUD_DETAILS -> CaseUpdateClient(client, config)
    }

    fun getRepository(type: ServiceType): ApiRequestConfig = getService(type)
}
