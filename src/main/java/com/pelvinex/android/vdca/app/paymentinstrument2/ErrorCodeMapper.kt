/*
 * Turns a failed HTTP result into an ErrorResult. The status code is read from the response and
 * looked up in a fixed table of error types. The code, its string form, the error type and the
 * response then go to buildResult.
 */
package com.pelvinex.android.vdca.app.paymentinstrument2

import com.pelvinex.android.vdca.app.errorhandling2.BaseHandler
import com.pelvinex.android.vdca.app.errorhandling2.ErrorResult
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder

class ErrorCodeMapper : BaseHandler() {

    override fun handle(response: HttpResult): ErrorResult {
        // When no code can be read, the code falls back to 500, which the table maps to
        // FATAL_MESSAGE.
        val statusCode = QueryEncoder.extractCode(response) ?: 500
        val errorCode = statusCode.toString()
        // A code that is not in the table, such as 401, gets FATAL_MODAL.
        val handling = statusModals[statusCode] ?: ErrorType.FATAL_MODAL
        return buildResult(statusCode, errorCode = errorCode, result = response, type = handling)
    }

    companion object {
        private val statusModals = mutableMapOf<Int, ErrorType>()
        init {
            statusModals[400] = ErrorType.FATAL_MODAL
            statusModals[404] = ErrorType.FATAL_MODAL
            statusModals[409] = ErrorType.FATAL_MESSAGE
            statusModals[500] = ErrorType.FATAL_MESSAGE
        }
    }
}
