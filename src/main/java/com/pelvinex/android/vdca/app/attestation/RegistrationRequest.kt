package com.pelvinex.android.vdca.app.attestation

/**
 * What the push client registers: the client id of the service context, the app id and the app's package name.
 */
data class RegistrationRequest(
    val clientId: String,
    val appId: String,
    val packageName: String
)
