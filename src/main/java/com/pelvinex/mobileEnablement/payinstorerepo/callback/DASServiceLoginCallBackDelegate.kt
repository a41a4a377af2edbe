/*
 * Wraps an optional DAS login callback and forwards each result or error to it. It then completes
 * a deferred so that awaiting code resumes either way, and it sets the file-level isRootDetected
 * flag on certain error codes.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.callback

import com.pelvinex.cbp.sdk.facade.DASService
import com.pelvinex.cbp.sdk.facade.LoginResponse
import com.pelvinex.cbp.sdk.facade.exception.VisaPaymentSDKException
import kotlinx.coroutines.CompletableDeferred
import retrofit2.Response

internal class DASServiceLoginCallBackDelegate(private val loginCallback: DASService.LoginCallback?) : DASService.LoginCallback {

    val vtsInitializationDASLoginCompleted = CompletableDeferred<Boolean>()

    override fun onResult(response: Response<LoginResponse>?) {
        loginCallback?.onResult(response)
        // Forwarding happens before completion, and both paths complete with true, so the deferred
        // marks that login finished, not that it succeeded.
        vtsInitializationDASLoginCompleted.complete(true)
    }

    override fun onError(exception: VisaPaymentSDKException?) {
        // SDK error codes 806 to 811 mark the device as rooted
        val errorCode = exception?.cbpError?.errorCode
        if (errorCode != null && errorCode in 806..811) isRootDetected = true
        loginCallback?.onError(exception)
        vtsInitializationDASLoginCompleted.complete(true)
    }

}

/**
 * The flag is shared across the file and is only ever set to true here, never reset.
 */
var isRootDetected = false
