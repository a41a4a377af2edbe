/*
 * Groups a device ID with its key ID and the public and private authenticity key strings.
 */
package com.pelvinex.android.vdca.app.dmskeys

data class DMSKeyInfo(
    val deviceId: String,
    val deviceKeyId: String,
    val deviceAuthenticityPublicKey: String,
    val deviceAuthenticityPrivateKey: String
)
