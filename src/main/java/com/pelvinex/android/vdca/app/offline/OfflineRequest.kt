/*
 * Immutable value holding a request's URL, method name, headers object and body text.
 */
package com.pelvinex.android.vdca.app.offline

import com.pelvinex.android.vdca.app.logging3.ApiRequest

internal data class OfflineRequest(
    val url: String,
    val method: String,
    val headers: ApiRequest,
    val body: String
)
