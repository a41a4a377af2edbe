package com.pelvinex.android.vdca.app.result

import com.pelvinex.android.vdca.app.oid.OidError
import com.pelvinex.android.vdca.app.oid.VisaOIDResponse

/**
 * State of an OID request: no answer yet, a response, or an error.
 */
sealed class ApiResult {

    /** No answer yet (the request is in flight or was not made). */
    object Unavailable : ApiResult()

    data class SuccessResult(val response: VisaOIDResponse) : ApiResult()

    data class ErrorResult(val response: OidError) : ApiResult()
}
