/*
 * Holds ValidatePayloadResponse values in one process-wide map keyed by string; a second put with
 * the same key replaces the earlier value.
 */
package com.pelvinex.android.vdca.app.crash2

import com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse

// Keeps validation responses by key.
object ResponseCache {
    private val responses = HashMap<String, ValidatePayloadResponse>()

    fun getResponse(key: String): ValidatePayloadResponse? = responses[key]

    fun putResponse(key: String, value: ValidatePayloadResponse) {
        responses[key] = value
    }
}
