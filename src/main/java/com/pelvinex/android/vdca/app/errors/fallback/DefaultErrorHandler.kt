/*
 * Converts an HttpResult into an ErrorResult. For 400 and 403 the response's error field becomes
 * the error code, and the type comes from buildResult's default. All other codes, and any
 * exception, yield a fatal modal keyed by the numeric code as text.
 */
package com.pelvinex.android.vdca.app.errors.fallback

import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.errorhandling2.BaseHandler
import com.pelvinex.android.vdca.app.errorhandling2.ErrorResult
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder.extractCode
import java.net.HttpURLConnection.HTTP_BAD_REQUEST
import java.net.HttpURLConnection.HTTP_FORBIDDEN
import java.net.HttpURLConnection.HTTP_INTERNAL_ERROR

class DefaultErrorHandler : BaseHandler() {

    override fun handle(result: HttpResult): ErrorResult {
        val code = extractCode(result) ?: HTTP_INTERNAL_ERROR
        return try {
            // The response is parsed for every code, even codes that ignore it. A parse failure
            // therefore logs a warning before producing the same fatal modal result.
            val response = result.toResponse
            when (code) {
                // No type is passed here, so buildResult's default applies. The error code comes
                // from the error field, not the reason.
                HTTP_BAD_REQUEST, HTTP_FORBIDDEN ->
                    buildResult(code, errorCode = response.error, result = result)
                else ->
                    buildResult(code, errorCode = code.toString(), result = result, type = ErrorType.FATAL_MODAL)
            }
        } catch (e: Exception) {
            ConsoleLogger.logWarning(TAG, "$e")
            buildResult(code, errorCode = code.toString(), result = result, type = ErrorType.FATAL_MODAL)
        }
    }
    private val TAG = DefaultErrorHandler::class.java.simpleName
}
