package com.pelvinex.android.vdca.app.events

/** Names of the events the pay-in-store repository tracks. */
object EventName {
    const val PROVISION_GET_TOKEN_DATA = "PROVISION_GET_TOKEN_DATA"
}
