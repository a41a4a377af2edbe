package com.pelvinex.android.vdca.app.samsungpay2

import android.os.Bundle
import com.samsung.android.sdk.samsungpay.v2.SpaySdk
import com.samsung.android.sdk.samsungpay.v2.card.AddCardListener
import com.samsung.android.sdk.samsungpay.v2.card.Card
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes an add-card request: with the status and the added card on success, with the error code
 * and the SDK's error reason message on failure.
 */
class SamsungPayAddCardListener internal constructor(
    private val continuation: Continuation<SamsungPaySdkCallbackInfo>
) : AddCardListener {

    override fun onSuccess(status: Int, card: Card?) {
        continuation.resume(SamsungPaySdkCallbackInfo(status = status, card = card))
    }

    override fun onFail(errorCode: Int, errorData: Bundle?) {
        continuation.resume(
            SamsungPaySdkCallbackInfo(status = errorCode, data = errorData?.getString(SpaySdk.EXTRA_ERROR_REASON_MESSAGE))
        )
    }
}
