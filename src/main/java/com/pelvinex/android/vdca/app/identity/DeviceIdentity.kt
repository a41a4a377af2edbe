package com.pelvinex.android.vdca.app.identity

/**
 * A combination of [deviceIdentifier], [deviceKeyIdentifier], [clientId]
 */
data class DeviceIdentity(val deviceIdentifier: String, val deviceKeyIdentifier: String, var clientId: String? = null)
