/*
 * Converts an HttpResult into an ErrorResult. For 400 and 409 the response reason becomes the
 * error code, and lookup of that reason picks the type. Every other code becomes a fatal modal
 * whose error code is the numeric code as text.
 */
package com.pelvinex.android.vdca.app.errors.conflict

import com.pelvinex.android.vdca.app.errorhandling2.BaseHandler
import com.pelvinex.android.vdca.app.errorhandling2.ErrorResult
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder.extractCode
import java.net.HttpURLConnection.HTTP_BAD_REQUEST
import java.net.HttpURLConnection.HTTP_CONFLICT
import java.net.HttpURLConnection.HTTP_INTERNAL_ERROR

class BadRequestErrorHandler : BaseHandler() {

    override fun handle(result: HttpResult): ErrorResult {
        // A result with no extractable code is treated as 500, so it takes the fatal modal branch.
        val code = extractCode(result) ?: HTTP_INTERNAL_ERROR
        // Because the delegate is lazy, toResponse is evaluated only in the 400/409 branch, and
        // other codes never read it.
        val response by lazy { result.toResponse }
        return when (code) {
            HTTP_BAD_REQUEST, HTTP_CONFLICT ->
                buildResult(code, errorCode = response.reason, result = result, type = lookup(response.reason))
            else ->
                buildResult(code, errorCode = code.toString(), result = result, type = ErrorType.FATAL_MODAL)
        }
    }
}
