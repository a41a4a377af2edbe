/*
 * Builds an ErrorResult whose message is the sanitized reason from the response and whose error
 * code is always the numeric code string. A constructor flag chooses whether the type asks for the
 * activity to finish.
 */
package com.pelvinex.android.vdca.app.errors.finish

import com.pelvinex.android.vdca.app.error5.ErrorResponse
import com.pelvinex.android.vdca.app.errorhandling2.BaseHandler
import com.pelvinex.android.vdca.app.errorhandling2.ErrorResult
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType
import com.pelvinex.android.vdca.app.errorhandling2.ReasonSanitizer
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder.extractCode
import java.net.HttpURLConnection.HTTP_INTERNAL_ERROR

/**
 * The flag defaults to false, which gives ErrorType.DEFAULT. When true, the type is
 * FINISH_ACTIVITY_ON_ERROR.
 */
class FinishActivityErrorHandler(
        val finishActivityOnError: Boolean = false
) : BaseHandler() {

    override fun handle(result: HttpResult): ErrorResult {
        // This is not wrapped in a try, so any exception from ErrorResponse.create or the
        // sanitizer leaves handle uncaught.
        val text = ReasonSanitizer.getErrorMessage(ErrorResponse.create(result).reason)
        val code = extractCode(result) ?: HTTP_INTERNAL_ERROR
        return buildResult(
                code,
                text,
                code.toString(),
                result,
                if (finishActivityOnError) ErrorType.FINISH_ACTIVITY_ON_ERROR else ErrorType.DEFAULT
        )
    }
}
