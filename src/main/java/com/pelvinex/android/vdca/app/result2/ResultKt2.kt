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
