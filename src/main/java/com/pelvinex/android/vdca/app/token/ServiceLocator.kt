package com.pelvinex.android.vdca.app.token

import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

/**
 * Singleton that works as a static accessor for the service context and the HTTP configuration.
 */
object ServiceLocator {
    lateinit var repository: ServiceContext
        private set

    lateinit var config: HttpConfiguration
        private set

    /**
     * Stores the instances returned by the accessors.
     *
     * @param contextService service context
     * @param webserviceRepository HTTP configuration
     */
    @Synchronized
    fun setup(contextService: ServiceContext, webserviceRepository: HttpConfiguration) {
        this.repository = contextService
        this.config = webserviceRepository
    }
}
