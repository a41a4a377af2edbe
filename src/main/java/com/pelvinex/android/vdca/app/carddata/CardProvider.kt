package com.pelvinex.android.vdca.app.carddata

import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.session4.DetectionType
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.mobileEnablement.displayCardService.model.DisplayCardErrorCode
import com.pelvinex.mobileEnablement.displayCardService.model.VDCError2

/** Builds the display-card errors of one card-details flow; each carries the flow's trace id. */
class CardProvider(private val traceId: String) {

    fun buildErrorResponse(code: DisplayCardErrorCode): VDCError2 =
        VDCError2(code, code.code, code.description, traceId)

    /** The display-card error that a failed session start stands for. */
    fun mapSessionError(error: VICError): VDCError2 {
        if (error.networkError is HttpResult.Loading) {
            return sessionError(DisplayCardErrorCode.NetworkFailure, error)
        }
        return sessionError(
            when (error.errorType) {
                DetectionType.PlayIntegrityCheckFailed -> DisplayCardErrorCode.PlayIntegrityCheckFailed
                DetectionType.EmptyAppId -> DisplayCardErrorCode.EmptyAppId
                DetectionType.DeviceRegistrationFailed, DetectionType.DeviceAuthenticationFailed ->
                    DisplayCardErrorCode.DeviceAuthenticationFailed
                DetectionType.DeviceRootDetection -> DisplayCardErrorCode.DeviceRootDetection
                DetectionType.HookDetection -> DisplayCardErrorCode.HookDetection
                DetectionType.DeviceAuthorizationFailed -> DisplayCardErrorCode.ApiError
            },
            error
        )
    }

    private fun sessionError(code: DisplayCardErrorCode, error: VICError): VDCError2 =
        VDCError2(code, code.code, code.description, error.correlationId)
}
