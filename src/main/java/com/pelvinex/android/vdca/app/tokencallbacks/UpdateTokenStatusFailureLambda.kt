/*
 * Reports an update-token-status failure, pairing VTLErrorType.ApiError with the exception held by
 * the failed ApiResult. Only that error is read, never an OkHttp Response.
 */
package com.pelvinex.android.vdca.app.tokencallbacks

import com.pelvinex.android.vdca.app.errors.VtlErrorMapper
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.mobileEnablement.tlcmFeature.VTLUpdateTokenStatusListener
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLErrorType
import kotlinx.coroutines.CoroutineScope
import okhttp3.Response

internal class UpdateTokenStatusFailureLambda(
    private val listener: VTLUpdateTokenStatusListener,
    private val repository: TokenLifecycleClient,
    private val response: ApiResult<Response>
) {

    suspend fun runSuspend(scopeFromCaller: CoroutineScope) {
        // Precondition: response must be an ApiResult.ErrorResult; any other subtype makes the
        // cast throw ClassCastException before the listener is called.
        listener.updateTokenStatusFailure(
            repository,
            VtlErrorMapper.fromResult(
                VTLErrorType.ApiError,
                (response as ApiResult.ErrorResult<Exception>).error
            )
        )
    }
}
