/*
 * Resumes a suspended coroutine with the outcome of a Retrofit Call. Each of the three callbacks
 * here resumes with a successful Result that wraps a Resource, so HTTP errors and exceptions reach
 * the caller as values rather than as thrown exceptions.
 */
package com.pelvinex.android.vdca.app.network

import com.pelvinex.android.vdca.app.resource.Resource
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call

class ContinuationCallback<T>(private val continuation: CancellableContinuation<Resource<T>>,
                              call: Call<T>)
    : ApiCallback<T>() {
    init {
        // Cancelling the coroutine also cancels the Call.
        continuation.invokeOnCancellation {
            call.cancel()
        }
    }

    override fun onSuccess(data: ResponseWrapper<T>) {
        val headersHashMap = data.response.headers().toMultimap()
        continuation.resumeWith(Result.success(
            Resource.success(data.data, headersHashMap)))
    }

    override fun onHttpError(error: ApiException2) {
        continuation.resumeWith(Result.success(Resource.error(error)))
    }

    override fun onException(error: ErrorInfo) {
        continuation.resumeWith(Result.success(Resource.exception(error)))
    }
}
