/*
 * Reports a list-token-details failure as a generic API error built from VTLErrorType.ApiError
 * alone, with no exception attached, and passes the client back to the listener.
 */
package com.pelvinex.android.vdca.app.tokencallbacks

import com.pelvinex.android.vdca.app.errors.VtlErrorMapper
import com.pelvinex.mobileEnablement.tlcmFeature.VTLTokenDetailsListener
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLErrorType
import kotlinx.coroutines.CoroutineScope

internal class ListTokenDetailsDefaultFailureLambda(
    private val listener: VTLTokenDetailsListener,
    private val repository: TokenLifecycleClient
) {

    suspend fun runSuspend(scopeFromCaller: CoroutineScope) {
        listener.listTokenDetailsFailure(
            repository,
            VtlErrorMapper.fromResult(VTLErrorType.ApiError)
        )
    }
}
