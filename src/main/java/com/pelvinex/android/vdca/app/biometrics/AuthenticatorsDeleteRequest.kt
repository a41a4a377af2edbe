/*
 * Declares a request configuration with no members of its own, passing the service context and
 * HTTP configuration straight to ApiRequestConfig.
 */
package com.pelvinex.android.vdca.app.biometrics

import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

class AuthenticatorsDeleteRequest(
        serviceContext: ServiceContext,
        httpConfig: HttpConfiguration
) : ApiRequestConfig(
        serviceContext,
        httpConfig
)
