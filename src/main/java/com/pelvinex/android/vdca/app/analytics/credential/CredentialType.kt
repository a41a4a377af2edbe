package com.pelvinex.android.vdca.app.analytics.credential

/** How the card credential was given for a payment; [value] is the analytics label. */
enum class CredentialType(val value: String) {
    MANUAL("manual"),
}
