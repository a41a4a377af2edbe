package com.pelvinex.android.vdca.app.auth5

/** Kind of identity. */
enum class IdentityType {
    USERNAME
}
