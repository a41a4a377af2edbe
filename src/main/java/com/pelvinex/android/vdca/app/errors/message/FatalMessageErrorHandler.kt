/*
 * Reports every HttpResult as a fatal message. It passes only the code and the result, so the
 * error code is whatever buildResult defaults to, and the body is never read.
 */
package com.pelvinex.android.vdca.app.errors.message

import com.pelvinex.android.vdca.app.errorhandling2.BaseHandler
import com.pelvinex.android.vdca.app.errorhandling2.ErrorResult
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder.extractCode
import java.net.HttpURLConnection.HTTP_INTERNAL_ERROR

class FatalMessageErrorHandler : BaseHandler() {

    override fun handle(result: HttpResult): ErrorResult {
        // A result with no extractable code is reported as 500.
        val code = extractCode(result) ?: HTTP_INTERNAL_ERROR
        return buildResult(code, result = result, type = ErrorType.FATAL_MESSAGE)
    }
}
