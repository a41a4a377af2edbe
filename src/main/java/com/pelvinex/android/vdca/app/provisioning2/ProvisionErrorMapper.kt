@file:JvmName("ProvisionErrorMapper")

package com.pelvinex.android.vdca.app.provisioning2

import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.c

/**
 * Any throwable maps to SdkInternalError; the throwable and current trace id travel with it.
 */
fun toVPError(throwable: Throwable): VPError =
    VPError(
        c.SdkInternalError,
        c.SdkInternalError.code,
        c.SdkInternalError.description,
        SdkFacade.handler.traceId(),
        throwable
    )
