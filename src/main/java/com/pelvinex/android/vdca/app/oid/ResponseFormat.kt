package com.pelvinex.android.vdca.app.oid

/** Format in which order insights are asked for. */
enum class ResponseFormat {
    RAW,
    PDF,
    BOTH
}
