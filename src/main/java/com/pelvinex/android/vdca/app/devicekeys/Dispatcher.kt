package com.pelvinex.android.vdca.app.devicekeys

/**
 * Sends the device's profile for pay in store; [submit] sends it ([clearCache]: drop the stored token first).
 */
interface Dispatcher {
    suspend fun submit(clearCache: Boolean = false)
}
