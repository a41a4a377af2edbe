/*
 * Immutable value pairing a response's headers object and content with its integer code.
 */
package com.pelvinex.android.vdca.app.offline

import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.Content2

internal data class OfflineResponse(
    val headers: ApiRequest,
    val content: Content2,
    val code: Int
)
