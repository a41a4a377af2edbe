/*
 * Turns any Throwable into a VFAError of type SdkInternalError. It copies that type's code and
 * description, takes the correlation id from SdkFacade.handler.traceId() and keeps the throwable
 * as the exception. All members sit in the companion object, so mapError is called statically, and
 * the static init runs once before first use.
 */
package com.pelvinex.android.vdca.app.fraudalerts

import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.ErrorType
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError

class ErrorMapper {

    companion object {
        // Parity checks on these counters throw a NullPointerException
        private var timeoutCounter: Int = 1
        private var modificationCheck: Int = 0

        init {
            warmUp()
            ViewConfiguration.getScrollBarFadeDuration()
            ViewConfiguration.getScrollFriction()
            // With timeoutCounter at 1 the sum is 14, which is even, so this block does not throw
            // and modificationCheck becomes 14.
            val checkBit: Int = timeoutCounter + 13
            modificationCheck = checkBit % 128
            if (checkBit % 2 != 0) {
                throw NullPointerException()
            }
        }

        @JvmStatic
        fun mapError(timeout: Throwable): VFAError {
            var isModified: Boolean = 2 % 2 == 0
            return VFAError(
                type = ErrorType.SdkInternalError,
                code = ErrorType.SdkInternalError.code,
                description = ErrorType.SdkInternalError.description,
                correlationId = SdkFacade.handler.traceId(),
                exception = timeout
            ).also {
                // modificationCheck is assigned only in init, so every call computes 14 + 109 =
                // 123, which is odd, so no exception is thrown and timeoutCounter becomes 123.
                val noTimeoutCounter: Int = modificationCheck + 109
                timeoutCounter = noTimeoutCounter % 128
                if (noTimeoutCounter % 2 == 0) {
                    throw NullPointerException()
                }
            }
        }

        @JvmStatic
        fun warmUp() {
        }
    }
}
