/*
 * Serializable value holding a device id, key id and base64 key pair.
 */
package com.pelvinex.android.vdca.app.device

import java.io.Serializable

data class DmsDeviceInfo(
    val deviceId: String,
    val deviceKeyId: String,
    val base64EncodedPublicKey: String,
    val base64EncodedPrivateKey: String
): Serializable
