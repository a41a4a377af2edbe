package com.pelvinex.android.vdca.app.logging3

sealed class HttpResult {
    class Loading : HttpResult()
    class Idle : HttpResult()
    class Cancelled : HttpResult()
    class Success(
        val code: Int,
        val request: ApiRequest,
        val body: Any
    ) : HttpResult()

    class Failure(
        val code: Int,
        val request: ApiRequest,
        val message: String?,
    ) : HttpResult()
}
