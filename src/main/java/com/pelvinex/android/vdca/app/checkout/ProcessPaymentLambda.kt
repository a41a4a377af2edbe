package com.pelvinex.android.vdca.app.checkout

import com.pelvinex.android.vdca.app.task.TaskResult
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.oid.Request2 as OidRequest
import com.pelvinex.android.vdca.app.oid.VisaOIDResponse

// Hands the body of a successful result to the owner together with the callback and the request.
internal suspend fun processPayment(owner: OrderInsightsFetcher, source: ApiResult<VisaOIDResponse>, config: OidRequest, callback: TaskResult) {
    owner.handleResponse(callback, config, (source as ApiResult.SuccessResult<*>).body as VisaOIDResponse)
}
