/*
 * Parses the JSON text in an HTTP failure's message into a DetailedError; any exception from
 * parsing is reported through the shared reporter, and null is returned instead.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.auth5.DetailedError
import com.pelvinex.android.vdca.app.combine.ErrorReporterHolder
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.loginUi.entities.JsonSerializer

class ErrorDeserializerUsecaseImpl(private val serializer: JsonSerializer) : ErrorDeserializerUsecase {
    override fun deserializeError(failure: HttpResult.Failure): DetailedError? {
        // A null message becomes an empty string, which still goes to the parser.
        val message = failure.message ?: ""
        return try {
            serializer.fromJson(message, DetailedError::class.java)
        } catch (e: Exception) {
            ErrorReporterHolder.getReporter().reportError(e.message ?: "", e)
            null
        }
    }
}
