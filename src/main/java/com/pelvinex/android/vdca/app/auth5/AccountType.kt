package com.pelvinex.android.vdca.app.auth5

/**
 * Kind of account the user signed in with, as named by the server's tenancy hint.
 */
enum class AccountType {
    NONE,
    VDCA,
    CWS;

    companion object {
        /** The type whose name is [tenancyHint] (any case); NONE when there is no such type. */
        fun fromTenancyHint(tenancyHint: String?): AccountType =
            values().firstOrNull { it.name.equals(tenancyHint, ignoreCase = true) } ?: NONE
    }
}
