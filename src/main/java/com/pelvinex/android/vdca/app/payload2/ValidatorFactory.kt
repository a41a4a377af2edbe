/*
 * Builds the payload validation source and returns it only as the RemoteDataSource interface, so
 * callers do not depend on the concrete payload2 PayloadValidator.
 */
package com.pelvinex.android.vdca.app.payload2

/**
 * Creates the remote payload validation source.
 */
object ValidatorFactory {
    fun create(
        serviceContext: com.pelvinex.android.vdca.app.config3.ServiceContext,
        httpConfiguration: com.pelvinex.android.vdca.app.logging3.HttpConfiguration
    ): com.pelvinex.android.vdca.app.payload2.RemoteDataSource {
        return PayloadValidator(
            serviceContext = serviceContext,
            httpConfiguration = httpConfiguration
        )
    }
}
