/*
 * Maps an HttpResult to an ErrorResult whose error code is the response reason. A 409 gets its
 * type from lookup of that reason, and any other code keeps the reason but becomes a fatal modal.
 * A missing code counts as 500.
 */
package com.pelvinex.android.vdca.app.errors.conflict

import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.errorhandling2.BaseHandler
import com.pelvinex.android.vdca.app.errorhandling2.ErrorResult
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder.extractCode
import java.net.HttpURLConnection.HTTP_CONFLICT
import java.net.HttpURLConnection.HTTP_INTERNAL_ERROR

class ConflictReasonErrorHandler : BaseHandler() {

    override fun handle(result: HttpResult): ErrorResult = extractCode(result).let { maybeCode ->
        val code = maybeCode ?: HTTP_INTERNAL_ERROR
        try {
            // The reason is read before the code is checked. If that read fails, every code, 409
            // included, falls to the catch branch.
            result.toResponse.reason.let { text ->
                when (code) {
                    HTTP_CONFLICT -> buildResult(code, errorCode = text, result = result, type = lookup(text))
                    else -> buildResult(code, errorCode = text, result = result, type = ErrorType.FATAL_MODAL)
                }
            }
        } catch (e : Exception) {
            // Any exception inside the try, whether from parsing, lookup or buildResult, is logged
            // as a warning. It then yields a fatal modal keyed by the numeric code, for example
            // "500".
            ConsoleLogger.logWarning(TAG, "$e")
            buildResult(code, errorCode = code.toString(), result = result, type = ErrorType.FATAL_MODAL)
        }
    }

    companion object {
        private val TAG : String = ConflictReasonErrorHandler::class.java.simpleName
    }
}
