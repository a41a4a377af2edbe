/*
 * Sealed result of an HTTP call: a typed body with its code and header data, a bare status with
 * its header data, or an HttpResult error.
 */
package com.pelvinex.android.vdca.app.logging3

sealed class ApiResult<T> {
    data class SuccessResult<T>(val code: Int, val meta: ApiRequest, val body: T) : ApiResult<T>()
    /**
     * Unlike SuccessResult, ErrorResult and StatusResult are plain classes, so == compares
     * identity, not fields.
     */
    class ErrorResult<T>(val error: HttpResult) : ApiResult<T>()
    class StatusResult<T>(val status: Int, val meta: ApiRequest) : ApiResult<T>()
    companion object Factory2
}
