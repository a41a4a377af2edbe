/*
 * Turns an HttpResult into an ErrorResult in two ways. For 409, 422 and 403, lookup of the
 * response reason chooses the type and the reason is the error code. Other codes use errorMap for
 * the type and the numeric code as error code, defaulting to fatal modal. The same map drives the
 * fallback when reading the response throws.
 */
package com.pelvinex.android.vdca.app.errors.mapped

import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.errorhandling2.BaseHandler
import com.pelvinex.android.vdca.app.errorhandling2.ErrorResult
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder.extractCode
import java.net.HttpURLConnection.HTTP_BAD_METHOD
import java.net.HttpURLConnection.HTTP_BAD_REQUEST
import java.net.HttpURLConnection.HTTP_CONFLICT
import java.net.HttpURLConnection.HTTP_FORBIDDEN
import java.net.HttpURLConnection.HTTP_INTERNAL_ERROR
import java.net.HttpURLConnection.HTTP_NOT_FOUND
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED

/**
 * The map is file-private and built once. Six codes map to FATAL_MODAL and 409 maps to
 * FATAL_MESSAGE; a code absent here, such as 502, gets FATAL_MODAL from the callers' elvis.
 */
private val errorMap = hashMapOf<Int, ErrorType>().apply {
    put(HTTP_BAD_REQUEST, ErrorType.FATAL_MODAL)
    put(HTTP_UNAUTHORIZED, ErrorType.FATAL_MODAL)
    put(HTTP_FORBIDDEN, ErrorType.FATAL_MODAL)
    put(HTTP_NOT_FOUND, ErrorType.FATAL_MODAL)
    put(HTTP_BAD_METHOD, ErrorType.FATAL_MODAL)
    put(HTTP_CONFLICT, ErrorType.FATAL_MESSAGE)
    put(HTTP_INTERNAL_ERROR, ErrorType.FATAL_MODAL)
}

class ErrorMapHandler: BaseHandler() {

    override fun handle(result: HttpResult): ErrorResult {
        val code = extractCode(result) ?: HTTP_INTERNAL_ERROR
        return try {
            result.toResponse.run {
                when (code) {
                    // The literal 422 has no constant in HttpURLConnection, so it appears as a
                    // number. These three codes are resolved by reason, so errorMap is never
                    // consulted for them on success.
                    HTTP_CONFLICT, 422, HTTP_FORBIDDEN ->
                        buildResult(code, errorCode = reason, result = result, type = lookup(reason))
                    else -> {
                        buildResult(
                            code,
                            errorCode = code.toString(),
                            result = result,
                            type = errorMap[code] ?: ErrorType.FATAL_MODAL
                        )
                    }
                }
            }
        } catch (e: Exception) {
            ConsoleLogger.logWarning(TAG, "$e")
            // On failure, 409 is the only code whose map entry differs from the default, giving
            // FATAL_MESSAGE. A failed 422 is absent from the map, so it becomes FATAL_MODAL.
            buildResult(code, errorCode = code.toString(), result = result, type = errorMap[code] ?: ErrorType.FATAL_MODAL)
        }
    }

    companion object {
        private val TAG = ErrorMapHandler::class.java.simpleName
    }
}
