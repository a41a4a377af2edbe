package com.pelvinex.android.vdca.app.progress

/**
 * Flags of the card provisioning under way; the token re-personalisation sets them when it finishes.
 */
object ProvisionProgress {
    @JvmField
    @Volatile
    var isFullCardProvisioningUnavailable = false

    @JvmField
    @Volatile
    var isProvisioningWithRDS = false
}
