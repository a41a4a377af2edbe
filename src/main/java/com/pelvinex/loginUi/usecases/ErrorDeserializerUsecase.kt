/*
 * Contract for turning an HTTP failure into a DetailedError, or null.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.auth5.DetailedError
import com.pelvinex.android.vdca.app.logging3.HttpResult

interface ErrorDeserializerUsecase {
    fun deserializeError(failure: HttpResult.Failure): DetailedError?
}
