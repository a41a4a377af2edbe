package com.pelvinex.android.vdca.app.identity

/**
 * A custom source of the device's identity: the device identity itself and the client id and secret
 * the device authenticates with.
 */
interface ConfigSource {
    val token: DeviceIdentity
    val id: String
    val secret: String
}
