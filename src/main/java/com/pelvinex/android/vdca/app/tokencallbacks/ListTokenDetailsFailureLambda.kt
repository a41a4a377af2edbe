/*
 * Reports a list-token-details failure to the listener, pairing VTLErrorType.ApiError with the
 * exception held by the failed ApiResult given at construction.
 */
package com.pelvinex.android.vdca.app.tokencallbacks

import com.pelvinex.android.vdca.app.errors.VtlErrorMapper
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.mobileEnablement.tlcmFeature.VTLTokenDetailsListener
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLErrorType
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ListTokenResponse
import kotlinx.coroutines.CoroutineScope

internal class ListTokenDetailsFailureLambda(
    private val listener: VTLTokenDetailsListener,
    private val repository: TokenLifecycleClient,
    private val response: ApiResult<ListTokenResponse>
) {

    suspend fun runSuspend(scopeFromCaller: CoroutineScope) {
        // Precondition: response must be an ApiResult.ErrorResult. Any other subtype, such as a
        // SuccessResult, makes the cast throw ClassCastException, and the listener is never
        // called.
        listener.listTokenDetailsFailure(
            repository,
            VtlErrorMapper.fromResult(
                VTLErrorType.ApiError,
                (response as ApiResult.ErrorResult<Exception>).error
            )
        )
    }
}
