/*
 * Runs every service call through send, which checks connectivity, builds an OkHttp request with
 * headers taken from the ApiRequest, enqueues it and suspends. ContinuationCallback later resumes
 * the coroutine with the result of parseResponse or a mapped failure. Cancelling the coroutine
 * cancels the OkHttp call through CancelCallHandler. After the result arrives, the optional
 * Listener gets the URL, a success flag and the code; errors are reported only when they carry an
 * HttpResult.Failure. fetchRaw leaves this path and blocks on the IO dispatcher instead.
 */
package com.pelvinex.android.vdca.app.network2

import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.HttpService
import com.pelvinex.android.vdca.app.logging3.Listener
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import java.io.IOException
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.Result
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * [HttpService] on an OkHttp client: GET for typed and query calls, POST for form and plain payload
 * calls, PUT for streamed and PATCH for body updates. A 2xx answer with a body becomes a SuccessResult
 * (the body read as the asked type, or the answer itself where an OkHttp Response is asked), one without a body a StatusResult; any other code an ErrorResult
 * holding HttpResult.Failure with the body as its message. With no connection the result is
 * ErrorResult(Loading), after a timeout ErrorResult(Cancelled), on other I/O failures (a 2xx body that
 * cannot be read or parsed among them) ErrorResult(Idle).
 */
class HttpServiceImpl(
    private val client: OkHttpClient,
    private val logger: Listener? = null,
    private val customErrorTransformer: ((Endpoint, String, String) -> Any?)? = null,
    private val internetAvailable: (() -> Boolean)? = null
) : HttpService {

    override suspend fun <T> executeTyped(endpoint: Endpoint, request: ApiRequest, returnType: Type): ApiResult<T> =
        send(endpoint.url, "GET", request, null, returnType)

    override suspend fun <T> executeForm(endpoint: Endpoint, request: ApiRequest, content: Content2, returnType: Type): ApiResult<T> =
        send(endpoint.url, "POST", request, content, returnType)

    override suspend fun <T> executeStreamed(endpoint: Endpoint, request: ApiRequest, content: Content2, returnType: Type): ApiResult<T> =
        send(endpoint.url, "PUT", request, content, returnType)

    /**
     * Query parameters are folded into the URL by HttpClientFactory.buildUrl before the same GET
     * path runs.
     */
    override suspend fun <T> executeWithParams(endpoint: Endpoint, request: ApiRequest, params: Map<String, *>, returnType: Type): ApiResult<T> =
        send(HttpClientFactory.buildUrl(endpoint.url, params), "GET", request, null, returnType)

    override suspend fun <T> executeWithBody(endpoint: Endpoint, request: ApiRequest, content: Content2, returnType: Type): ApiResult<T> =
        send(endpoint.url, "PATCH", request, content, returnType)

    override suspend fun <T> execute(endpoint: Endpoint, request: ApiRequest, content: Content2, returnType: Type): ApiResult<T> =
        send(endpoint.url, "POST", request, content, returnType)

    /**
     * Runs synchronously on Dispatchers.IO and returns the body text, or an empty string when
     * there is no body. The HTTP status is not checked, and I/O exceptions reach the caller
     * instead of becoming an ApiResult as they do in send.
     */
    override suspend fun fetchRaw(endpoint: Endpoint): String = withContext(Dispatchers.IO) {
        client.newCall(Request.Builder().url(endpoint.url).build()).execute().use { it.body?.string() ?: "" }
    }

    private suspend fun <T> send(url: String, method: String, request: ApiRequest, content: Content2?,
                                 returnType: Type): ApiResult<T> {
        // Only an explicit false stops the call here; a null checker or a true result lets it go
        // out. The early ErrorResult(Loading) is the same value onFailure gives for unknown-host
        // and connect errors.
        if (internetAvailable?.invoke() == false) {
            return ApiResult.ErrorResult(HttpResult.Loading())
        }
        // The shown callers pass content for POST, PUT and PATCH and null for GET. That matches
        // OkHttp's method() checks: GET must have no body, and the other three must have one.
        val body: RequestBody? = content?.body?.toRequestBody(content.type.toMediaTypeOrNull())
        val httpRequest = Request.Builder()
            .url(url)
            .headers(HttpClientFactory.toHeaders(request))
            .method(method, body)
            .build()
        // The coroutine stays suspended until ContinuationCallback calls resumeWith. The
        // cancellation handler is registered before enqueue, so a cancel during the call reaches
        // call.cancel().
        val result: ApiResult<T> = suspendCancellableCoroutine { continuation ->
            val call = client.newCall(httpRequest)
            continuation.invokeOnCancellation(CancelCallHandler(call))
            call.enqueue(ContinuationCallback(continuation, this, returnType))
        }
        // Logging runs after resumption in the caller's context. Loading, Cancelled and Idle
        // errors are not reported to the listener.
        when (result) {
            is ApiResult.SuccessResult -> logger?.onUpdate(url, true, result.code, null, result.meta)
            is ApiResult.StatusResult -> logger?.onUpdate(url, true, result.status, null, result.meta)
            is ApiResult.ErrorResult -> (result.error as? HttpResult.Failure)?.let {
                logger?.onUpdate(url, false, it.code, it.message, it.request)
            }
        }
        return result
    }

    companion object {
        /** Reads [response] as described on [HttpServiceImpl]. */
        fun <T> parseResponse(owner: HttpServiceImpl, response: Response, responseType: Type): ApiResult<T> =
            response.use {
                val meta = HttpClientFactory.fromHeaders(it.headers)
                val text = it.body?.string() ?: ""
                if (!it.isSuccessful) {
                    ApiResult.ErrorResult(HttpResult.Failure(it.code, meta, text))
                } else if (text.isEmpty()) {
                    ApiResult.StatusResult(it.code, meta)
                } else {
                    // Unit and Response skip JSON parsing. When Response is asked for, its body
                    // has already been read into text. The cast to T is unchecked, so a type
                    // mismatch shows up only where the caller uses the body.
                    @Suppress("UNCHECKED_CAST")
                    val body = (if (responseType == Unit::class.java) Unit else if (responseType == Response::class.java) it
                        else JsonUtil.fromJsonType<Any>(text, responseType)) as T
                    ApiResult.SuccessResult(it.code, meta, body)
                }
            }

        /** Packed call that logs a failed request: args = (service, exception). */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            // args[1] must be a Throwable or the cast throws. The logged text is the prefix
            // followed by the exception's toString.
            HttpLogger.log("request failed: " + (args[1] as Throwable))
            return null
        }
    }
    /**
     * Turns OkHttp's callback into the suspended send's result. Every resuming path uses
     * Result.success with an ApiResult, so I/O failures reach callers as values, not exceptions. A
     * cancelled continuation is left unresumed.
     */
    class ContinuationCallback<T>(
        private val continuation: CancellableContinuation<ApiResult<T>>,
        private val owner: HttpServiceImpl,
        private val responseType: Type
    ) : Callback{
            override fun onResponse(call: Call, response: Response) {
                val result = try {
                    parseResponse<T>(owner, response, responseType)
                } catch (e: Exception) {
                    // a body that cannot be read or parsed ends the call as the failures below do
                    return onFailure(call, e as? IOException ?: IOException(e))
                }
                // Reached only when parsing succeeded. kotlinx.coroutines ignores a resume on an
                // already cancelled continuation.
                continuation.resumeWith(Result.success(result))
            }

            override fun onFailure(call: Call, e: IOException) {
                val pending = continuation
                // A cancelled coroutine has already cancelled its call through CancelCallHandler,
                // so the resulting failure is dropped.
                if (pending.isCancelled) {
                    return
                }
                // Timeouts are checked first and map to Cancelled, before the connectivity cases
                // below.
                if (e is SocketTimeoutException) {
                 //check for socket timeout exception
                    pending.resumeWith(Result.success(
                        ApiResult.ErrorResult(
                            HttpResult.Cancelled()
                    )))
                    return
                }
                // UnknownHostException and ConnectException map to Loading, the same value send
                // returns when internetAvailable reports false. Every other exception, including
                // wrapped parse errors from onResponse, is logged through dispatch and maps to
                // Idle.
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

    /**
     * invokeOnCancellation calls this once when the coroutine is cancelled. It cancels the OkHttp
     * call, and OkHttp then delivers onFailure, which is dropped there because the continuation is
     * cancelled.
     */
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
