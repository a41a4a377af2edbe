package com.pelvinex.android.vdca.app.auth5

/** Kind of credential. */
enum class CredentialType {
    PASSWORD
}
