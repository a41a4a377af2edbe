package com.pelvinex.android.vdca.app.auth5

/** Preference of a contact. */
enum class ContactPreference {
    PRIMARY,
    SECONDARY
}
