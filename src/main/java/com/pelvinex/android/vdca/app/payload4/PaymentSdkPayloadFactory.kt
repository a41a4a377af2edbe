/*
 * Hands out request use cases for a payload action, all sharing one service context and HTTP
 * configuration that configure stores once. Each createUseCase call builds a fresh instance of the
 * class the when picks for the action.
 */
package com.pelvinex.android.vdca.app.payload4

import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

/**
 * Singleton to return payment sdk payload use case based on the action
 */
object PaymentSdkPayloadFactory {
    private lateinit var sdkConfig: ServiceContext
    private lateinit var requestFactory: HttpConfiguration

    fun configure(sdkConfig: ServiceContext, requestFactory: HttpConfiguration) {
        PaymentSdkPayloadFactory.sdkConfig = sdkConfig
        PaymentSdkPayloadFactory.requestFactory = requestFactory
    }

    /**
     * configure must run first, or reading the lateinit fields throws
     * UninitializedPropertyAccessException.
     */
    fun createUseCase(payloadAction: PayloadAction): ApiRequestConfig {
        return when (payloadAction) {
            PayloadAction.CREATE_ENCRYPT_PAYLOAD ->
                PaymentSdkPayloadUseCase(sdkConfig, requestFactory)
            PayloadAction.VALIDATE_APP_CLIP_PAYLOAD ->
                AppClipValidator(sdkConfig, requestFactory)
        }
    }
}
