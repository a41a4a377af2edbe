/*
 * Reports an update-token-status failure as a generic API error built only from
 * VTLErrorType.ApiError, with no exception attached, and passes the client back to the listener.
 */
package com.pelvinex.android.vdca.app.tokencallbacks

import com.pelvinex.android.vdca.app.errors.VtlErrorMapper
import com.pelvinex.mobileEnablement.tlcmFeature.VTLUpdateTokenStatusListener
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLErrorType
import kotlinx.coroutines.CoroutineScope

internal class UpdateTokenStatusDefaultFailureLambda(
    private val listener: VTLUpdateTokenStatusListener,
    private val repository: TokenLifecycleClient
) {

    suspend fun runSuspend(scopeFromCaller: CoroutineScope) {
        listener.updateTokenStatusFailure(
            repository,
            VtlErrorMapper.fromResult(VTLErrorType.ApiError)
        )
    }
}
