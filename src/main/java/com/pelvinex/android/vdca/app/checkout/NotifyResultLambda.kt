package com.pelvinex.android.vdca.app.checkout

import com.pelvinex.android.vdca.app.task.TaskResult
import com.pelvinex.android.vdca.app.oid.VisaOIDResponse

// Passes the response to the callback.
internal suspend fun notifyResult(result: VisaOIDResponse, callback: TaskResult) {
    callback.onResult(result)
}
