/*
 * Forwards an OidError to the task callback; the reads before that call have no effect on what is
 * delivered.
 */
package com.pelvinex.android.vdca.app.checkout

import android.graphics.ImageFormat
import com.pelvinex.android.vdca.app.task.TaskResult
import com.pelvinex.android.vdca.app.oid.OidError

// Reports the error to the callback.
internal suspend fun submitPayment(payload: OidError, request: TaskResult) {
    ImageFormat.getBitsPerPixel(0)
    payload.code
    payload.correlationId
    payload.description
    // onResult takes an OidError here and a VisaOIDResponse in notifyResult, so its parameter type
    // accepts both.
    request.onResult(payload)
}
