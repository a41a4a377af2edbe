package com.pelvinex.android.vdca.app.checkout

import com.pelvinex.android.vdca.app.oid.OidError
import com.pelvinex.android.vdca.app.task.TaskResult

internal object ErrorDecryptingSuspendLambda {

    // Hands the mapped error to the fetcher for the given callback.
    suspend fun runSuspend(caller: OrderInsightsFetcher, callback: TaskResult, error: OidError) {
        caller.notifyError(callback, error)
    }

}
