package com.pelvinex.android.vdca.app.result2

import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpResult

inline fun <T> ApiResult<T>.toSuccess(): ApiResult.StatusResult<T> {
    return when (this) {
        is ApiResult.SuccessResult -> ApiResult.StatusResult(this.code, this.meta)
        is ApiResult.ErrorResult -> throw ResultException(this.error)
        is ApiResult.StatusResult -> this
    }
}

inline fun <T : Any> ApiResult<T>.toFailure(): ApiResult.SuccessResult<T> {
    return when (this) {
        is ApiResult.SuccessResult -> this
        is ApiResult.ErrorResult -> throw ResultException(this.error)
        is ApiResult.StatusResult -> throw ResultException(HttpResult.Idle())
    }
}

inline fun <T : Any> ApiResult<T>.getOrThrow(): T {
    return this.toFailure().body
}

/** The result helpers for callers that name them through their holder. */
object ResultKt2 {
    /** The body of a successful result; throws [ResultException] otherwise. */
    fun <T : Any> unwrap(result: ApiResult<T>): T = result.getOrThrow()

    /** The successful result itself; throws [ResultException] otherwise. */
    fun <T : Any> requireSuccess(result: ApiResult<T>): ApiResult.SuccessResult<T> = result.toFailure()
}
