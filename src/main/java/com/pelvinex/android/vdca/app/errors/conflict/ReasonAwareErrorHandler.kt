/*
 * Builds an ErrorResult from an HttpResult using the response reason as the error code. Only 409
 * and 403 let lookup of the reason choose the type, and every other code is forced to a fatal
 * modal. A failure anywhere in that path drops to a numeric error code.
 */
package com.pelvinex.android.vdca.app.errors.conflict

import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.errorhandling2.BaseHandler
import com.pelvinex.android.vdca.app.errorhandling2.ErrorResult
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder.extractCode
import java.net.HttpURLConnection.HTTP_CONFLICT
import java.net.HttpURLConnection.HTTP_FORBIDDEN
import java.net.HttpURLConnection.HTTP_INTERNAL_ERROR

class ReasonAwareErrorHandler : BaseHandler() {

    override fun handle(result: HttpResult): ErrorResult {
        val code = extractCode(result) ?: HTTP_INTERNAL_ERROR
        return try {
            result.toResponse.let {
                when (code) {
                    // For example, a 403 reaches lookup. A 404 with a readable reason still
                    // carries that reason as its error code, but with the fatal modal type.
                    HTTP_CONFLICT, HTTP_FORBIDDEN ->
                        buildResult(code, errorCode = it.reason, result = result, type = lookup(it.reason))
                    else ->
                        buildResult(code, errorCode = it.reason, result = result, type = ErrorType.FATAL_MODAL)
                }
            }
        } catch (e: Exception) {
            // The fallback error code is the code string, for example "500" when no code could be
            // extracted.
            ConsoleLogger.logWarning(TAG, "$e")
            buildResult(code, errorCode = code.toString(), result = result, type = ErrorType.FATAL_MODAL)
        }
    }

    companion object {
        private val TAG = ReasonAwareErrorHandler::class.java.simpleName
    }
}
