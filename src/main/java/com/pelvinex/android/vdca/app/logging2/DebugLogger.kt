package com.pelvinex.android.vdca.app.logging2

/**
 * Debug log of the push provisioning test scenarios.
 */
object DebugLogger {
    @JvmStatic
    fun debug(message: String) = ProvisionTypeNames.print(message)
}
