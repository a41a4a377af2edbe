package com.pelvinex.android.vdca.app.samsungpay2

import com.samsung.android.sdk.samsungpay.v2.SpaySdk

/**
 * Names the Samsung Pay SDK's error codes for the log: a known code gives the SDK constant's name,
 * any other code its number.
 */
class ErrorCodes private constructor() {

    fun errorMessage(errorCode: Int): String = when (errorCode) {
        SpaySdk.ERROR_NOT_READY -> "ERROR_NOT_READY"
        SpaySdk.ERROR_SPAY_SETUP_NOT_COMPLETED -> "ERROR_SPAY_SETUP_NOT_COMPLETED"
        SpaySdk.ERROR_SPAY_APP_NEED_TO_UPDATE -> "ERROR_SPAY_APP_NEED_TO_UPDATE"
        else -> "Samsung Pay error $errorCode"
    }

    companion object {
        private val instance = ErrorCodes()

        @JvmStatic
        fun get(): ErrorCodes = instance
    }
}
