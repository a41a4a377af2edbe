/*
 * Passes a successful list-token-details result to the listener after the client converts the
 * ListTokenResponse body into its details response.
 */
package com.pelvinex.android.vdca.app.tokencallbacks

import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.mobileEnablement.tlcmFeature.VTLTokenDetailsListener
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ListTokenResponse
import kotlinx.coroutines.CoroutineScope

internal class ListTokenDetailsSuccessLambda(
    private val listener: VTLTokenDetailsListener,
    private val repository: TokenLifecycleClient,
    private val response: ApiResult<ListTokenResponse>
) {

    suspend fun runSuspend(scopeFromCaller: CoroutineScope) {
        // Precondition: response must be an ApiResult.SuccessResult, or the cast throws
        // ClassCastException. Conversion runs through repository.toDetailsResponse before the
        // listener sees anything.
        listener.listTokenDetailsSuccess(
            repository,
            repository.toDetailsResponse(
                (response as ApiResult.SuccessResult<ListTokenResponse>).body
            )
        )
    }
}
