/*
 * Wraps any throwable in a VPError with the SDK-internal error code and description, the current
 * trace id from SdkFacade's handler, and the throwable itself.
 */
@file:JvmName("ProvisionErrorMapper")

package com.pelvinex.android.vdca.app.provisioning2

import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode

fun toVPError(throwable: Throwable): VPError =
    VPError(
        ErrorCode.SdkInternalError,
        ErrorCode.SdkInternalError.code,
        ErrorCode.SdkInternalError.description,
        SdkFacade.handler.traceId(),
        throwable
    )
