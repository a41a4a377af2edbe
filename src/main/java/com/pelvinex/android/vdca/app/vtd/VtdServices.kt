/*
 * Holds one shared ServiceContext and HttpConfiguration and returns a new service object for each
 * requested ServiceType, all built from that shared pair.
 */
package com.pelvinex.android.vdca.app.vtd

import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

class VtdServices {

    companion object Factory {

        /**
         * setup must run before create, since reading these lateinit fields earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var dataProvider: ServiceContext
        private lateinit var defaultHeaders: HttpConfiguration

        /**
         * Calling again replaces both values for services created afterwards.
         */
        fun setup(request: ServiceContext, bytes: HttpConfiguration) {
            dataProvider = request
            defaultHeaders = bytes
        }

        fun create(serviceType: ServiceType): ApiRequestConfig {
            // when is an expression without else, so adding a ServiceType value requires a new
            // branch here before the code compiles.
            return when (serviceType) {
                ServiceType.VTD_LOOKUP -> StepUpLookup(dataProvider, defaultHeaders)
                ServiceType.VTD_GENERATION -> VtdGenerator(dataProvider, defaultHeaders)
                ServiceType.VTD_VALIDATION -> ValidationRequestService(dataProvider, defaultHeaders)
            }
        }
    }
}
