package com.pelvinex.android.common.utils

/** Fixed values the payment SDK code falls back on. */
object AppConstants {
    /** Certificate ids sent when the SDK cannot give its own (the first commit holds no value for them: empty). */
    const val DEFAULT_CONFIDENTIALITY_VCERT_ID = ""
    const val DEFAULT_INTEGRITY_VCERT_ID = ""
}
