/*
 * Reports a successful token status update by handing the listener only the client, with no
 * response data.
 */
package com.pelvinex.android.vdca.app.tokencallbacks

import com.pelvinex.mobileEnablement.tlcmFeature.VTLUpdateTokenStatusListener
import kotlinx.coroutines.CoroutineScope

internal class UpdateTokenStatusSuccessLambda(
    private val listener: VTLUpdateTokenStatusListener,
    private val repository: TokenLifecycleClient
) {

    suspend fun runSuspend(scopeFromCaller: CoroutineScope) {
        listener.updateTokenStatusSuccess(repository)
    }
}
