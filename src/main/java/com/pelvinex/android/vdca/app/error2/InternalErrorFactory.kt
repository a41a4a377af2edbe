package com.pelvinex.android.vdca.app.error2

import com.pelvinex.mobileEnablement.displayCardService.model.DisplayCardErrorCode
import com.pelvinex.mobileEnablement.displayCardService.model.VDCError2

/**
 * Creates an internal SDK error for [message] caused by [e].
 */
fun createInternalError(message: String, e: Throwable) = VDCError2(
    DisplayCardErrorCode.SDKInternalError,
    DisplayCardErrorCode.SDKInternalError.code,
    DisplayCardErrorCode.SDKInternalError.description,
    message,
    e
)
