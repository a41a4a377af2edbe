/*
 * Uses the response reason as the error code for any HTTP code and leaves the type to
 * buildResult's default. When the response cannot be read, the code falls back to a fatal modal
 * keyed by the numeric code.
 */
package com.pelvinex.android.vdca.app.errors.logged

import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.errorhandling2.BaseHandler
import com.pelvinex.android.vdca.app.errorhandling2.ErrorResult
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder.extractCode
import java.net.HttpURLConnection.HTTP_INTERNAL_ERROR

class LoggingErrorHandler : BaseHandler() {

    override fun handle(result: HttpResult): ErrorResult = extractCode(result).let { maybeCode ->
        val code = maybeCode ?: HTTP_INTERNAL_ERROR
        try {
            val reason = result.toResponse.reason
            // The code plays no part in the result's type here; a 400 and a 503 with the same
            // reason produce the same type.
            buildResult(code, errorCode = reason, result = result)
        } catch (e: Exception) {
            // Only the exception's text is logged, and a result is still returned.
            ConsoleLogger.logWarning(TAG, "$e")
            buildResult(code, errorCode = code.toString(), result = result, type = ErrorType.FATAL_MODAL)
        }
    }

    companion object {
        private val TAG = LoggingErrorHandler::class.java.simpleName
    }
}
