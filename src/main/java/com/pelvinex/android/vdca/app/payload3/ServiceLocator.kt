/*
 * Keeps one process-wide session and HTTP configuration and builds request objects from them. init
 * must run before createUseCase, because both fields are lateinit and reading them earlier throws.
 * init also hands the same pair to RequestFactory, and calling it again replaces the stored pair.
 */
package com.pelvinex.android.vdca.app.payload3

import com.pelvinex.android.vdca.app.request2.RequestFactory

import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

class ServiceLocator {
    companion object {
        private lateinit var session: ServiceContext
        private lateinit var environmentConfig: HttpConfiguration

        fun init(serviceSession: ServiceContext, httpConfig: HttpConfiguration) {
            session = serviceSession
            environmentConfig = httpConfig
            // The card-details requests (request2) go to the same display-card environment.
            RequestFactory.setDependencies(serviceSession, httpConfig)
        }

        /**
         * A new PayloadService is created on every call, so callers share no request state except
         * the stored session and configuration.
         */
        fun createUseCase(type: ServiceType): ApiRequestConfig {
            return when (type) {
                ServiceType.VALIDATE_PAYLOAD -> {
                    PayloadService(session, environmentConfig)
                }
            }
        }
    }
}
