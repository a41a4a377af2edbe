package com.pelvinex.android.vdca.app.auth5

/** Code the server gives in the data of a prepaid error. */
enum class PrepaidCode {
    ContactsMissing
}
