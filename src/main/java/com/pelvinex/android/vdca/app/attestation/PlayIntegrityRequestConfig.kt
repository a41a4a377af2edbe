/*
 * Plain holder of app, device and package identifiers, with no serialization annotations.
 */
package com.pelvinex.android.vdca.app.attestation

data class PlayIntegrityRequestConfig(
        val appId: String,
        val deviceId: String,
        val packageName: String
)
