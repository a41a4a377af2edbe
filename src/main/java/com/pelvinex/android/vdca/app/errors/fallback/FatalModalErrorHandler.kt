/*
 * Reports every HttpResult as a fatal modal whose error code is the HTTP code as text, and never
 * reads the response body.
 */
package com.pelvinex.android.vdca.app.errors.fallback

import com.pelvinex.android.vdca.app.errorhandling2.BaseHandler
import com.pelvinex.android.vdca.app.errorhandling2.ErrorResult
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder.extractCode
import java.net.HttpURLConnection.HTTP_INTERNAL_ERROR

class FatalModalErrorHandler : BaseHandler() {

    override fun handle(result: HttpResult): ErrorResult {
        // A result with no extractable code becomes 500, which gives the error code "500".
        val code = extractCode(result) ?: HTTP_INTERNAL_ERROR
        return buildResult(code, errorCode = code.toString(), result = result, type = ErrorType.FATAL_MODAL)
    }
}
