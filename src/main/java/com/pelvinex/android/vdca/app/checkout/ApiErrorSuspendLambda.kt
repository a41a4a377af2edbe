package com.pelvinex.android.vdca.app.checkout

import com.pelvinex.android.vdca.app.errors3.ErrorMapper
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.oid.ErrorType
import com.pelvinex.android.vdca.app.oid.VisaOIDResponse
import com.pelvinex.android.vdca.app.bus2.CoroutineLauncher

internal object ApiErrorSuspendLambda {
  // Maps the failed result to an API error and reports it on the fetcher's callback; null when no callback is set.
  suspend fun runSuspend(result: ApiResult<VisaOIDResponse>, callerRef: OrderInsightsFetcher): Unit? {
    val error = ErrorMapper.mapFailure(ErrorType.ApiError, (result as ApiResult.ErrorResult).error)
    return callerRef.getCallback()?.let { callback ->
      CoroutineLauncher.launch(callback) {
        ErrorDecryptingSuspendLambda.runSuspend(callerRef, callback, error)
      }
      Unit
    }
  }
}
