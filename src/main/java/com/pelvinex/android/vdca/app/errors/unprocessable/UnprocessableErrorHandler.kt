package com.pelvinex.android.vdca.app.errors.unprocessable

import com.pelvinex.android.vdca.app.errorhandling2.BaseHandler
import com.pelvinex.android.vdca.app.errorhandling2.ErrorResult
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder.extractCode
import java.net.HttpURLConnection.HTTP_INTERNAL_ERROR

class UnprocessableErrorHandler : BaseHandler() {

    override fun handle(result: HttpResult): ErrorResult {
        val code = extractCode(result) ?: HTTP_INTERNAL_ERROR
        val response = runCatching { result.toResponse }.getOrNull()
        // Only 422 with a readable response takes its type from the response reason through lookup.
        // Anything else becomes a fatal modal with buildResult's default error code.
        return when (code) {
            422 ->
                if (response != null) {
                    buildResult(code, errorCode = response.reason, result = result, type = lookup(response.reason))
                } else {
                    buildResult(code, result = result, type = ErrorType.FATAL_MODAL)
                }
            else ->
                buildResult(code, result = result, type = ErrorType.FATAL_MODAL)
        }
    }
}
