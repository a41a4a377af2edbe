package com.pelvinex.android.vdca.app.sync

/**
 * Error with a code, a mutable correlationId and a description defaulting to empty.
 */
data class VtdError(
    val type: ErrorCode,
    @JvmField var correlationId: String,
    val errorDescription: String = ""
)
