package com.pelvinex.android.vdca.app.network2

import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpResult
import java.io.IOException
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.Result
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class HttpServiceImpl {
    class ContinuationCallback<T>(
        private val continuation: CancellableContinuation<ApiResult<T>>,
        private val owner: HttpServiceImpl,
        private val responseType: Type
    ) : Callback{
            override fun onResponse(call: Call, response: Response) {
                continuation.resumeWith(Result.success(
                    parseResponse(owner, response, responseType)
                ))
            }

            override fun onFailure(call: Call, e: IOException) {
                val pending = continuation
                if (pending.isCancelled) {
                    return
                }
                if (e is SocketTimeoutException) {
                 //check for socket timeout exception
                    pending.resumeWith(Result.success(
                        ApiResult.ErrorResult(
                            HttpResult.Cancelled()
                    )))
                    return
                }
                when(e) {
                    is UnknownHostException, is ConnectException ->{
                        //internet connectivity issue
                        pending.resumeWith(Result.success(
                            ApiResult.ErrorResult(HttpResult.Loading())
                        ))
                    }
                    else ->{
                        dispatch(arrayOf(owner, e), 791153181, -791153181, System.identityHashCode(owner))
                        pending.resumeWith(Result.success(
                            ApiResult.ErrorResult(HttpResult.Idle())
                        ))
                    }
                }
            }
    }

    private class CancelCallHandler(private val call: Call) : Function1<Throwable?, Unit> {
        override fun invoke(cause: Throwable?) {
            cancelCall(cause)
        }
        fun cancelCall(cause: Throwable?) {
            try {
                call.cancel()
            } catch (ignored: Throwable) {
                // cancelling is best effort
            }
        }
    }
}
