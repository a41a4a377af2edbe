package com.pelvinex.mobileEnablement.visastoppayment.error

import com.pelvinex.mobileEnablement.visastoppayment.model.VSPError
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPErrorType

/**
 * Returns an error object to represent an exception inside SDK code.
 * @param correlationId correlation id attached to the error.
 * @param exception the exception that occurred inside the SDK.
 *
 * @return VSPError object of type SDKInternalError wrapping the exception
 */
fun getSDKCrashError(correlationId: String, exception: Throwable): VSPError {
   // Code and description are always taken from SDKInternalError itself, so they stay in step with
   // that enum constant; the exception is kept.
   return VSPError(VSPErrorType.SDKInternalError, VSPErrorType.SDKInternalError.code, VSPErrorType.SDKInternalError.description, correlationId, exception)
}
