/*
 * Declares a component that fetches device keys through one suspend method. Instances come from
 * the companion factory, which forwards its timeouts, clock, callbacks, token supplier and
 * dispatcher, unchanged and in order, to TokenRefreshManager.
 */
package com.pelvinex.android.vdca.app.devicekeys

import com.pelvinex.android.vdca.app.crypto8.Token
import com.pelvinex.android.vdca.app.crypto8.TokenType

interface DeviceKeyStoreProvider {
    companion object DeviceKeyFactory {
        fun create(
            connectionTimeout: Long,
            idleTimeout: Long,
            timeProvider: () -> Long,
            onTokenExpired: () -> Unit,
            onDeviceTokenFailed: () -> Unit,
            lastInteractionProvider: () -> Long,
            onTokenTypeUpdated: suspend (TokenType) -> Unit,
            tokenProvider: () -> Token?,
            dispatcher: Dispatcher,
        ): DeviceKeyStoreProvider =
            TokenRefreshManager(
                connectionTimeout,
                idleTimeout,
                timeProvider,
                onTokenExpired,
                onDeviceTokenFailed,
                lastInteractionProvider,
                onTokenTypeUpdated,
                tokenProvider,
                dispatcher,
            )
    }

    /**
     * This is the only operation callers see, whatever the factory's arguments were.
     */
    suspend fun fetchDeviceKeys()
}
