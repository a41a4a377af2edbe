package com.pelvinex.android.vdca.app.auth7

import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.result2.ResultException

/**
 * NOTE: This class Ensures for the network operations only when we have network,
 * Performs the operation if online; otherwise fails with a Loading result.
 */
class NetworkGuard(
    private val deviceInfo: DeviceInfo2
) {

    /**
     * Executes [block] only if the device is online, otherwise throws Loading result.
     */
    fun <T> runIfOnline(block: () -> T): T {
        if (!deviceInfo.isInternetAvailable) {
            throw ResultException(HttpResult.Loading())
        }
        return block()
    }
}
