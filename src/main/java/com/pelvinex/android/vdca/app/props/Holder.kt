package com.pelvinex.android.vdca.app.props

/**
 * How the user signed in, as the 3DS analytics events report it.
 */
enum class Holder {
    BIOMETRIC,
    PASSWORD,
    UNDEFINED,
}
