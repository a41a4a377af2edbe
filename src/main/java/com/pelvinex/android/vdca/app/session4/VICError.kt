package com.pelvinex.android.vdca.app.session4

import com.pelvinex.android.vdca.app.logging3.HttpResult

/**
 * VIC Error response.
 */
data class VICError(
    val errorType: DetectionType,
    @JvmField var correlationId: String,
    val networkError: HttpResult?
)
