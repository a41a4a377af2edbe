package com.pelvinex.android.vdca.app.pinrequest

import com.pelvinex.android.vdca.app.callback.ApiClient
import com.pelvinex.android.vdca.app.callback.CardPinLauncher
import com.pelvinex.android.vdca.app.callback.VerifyLauncher
import com.pelvinex.android.vdca.digitalissuance.network.StringPair

class PinRequestHandler {

    /**
     * While null, both request methods do nothing and the listener is never called.
     */
    var service: ApiClient? = null

    fun requestPin(cardId: String, nonce: String, listener: ResponseListener) {

        service?.let {
            // The launcher puts its first string in the card's path and the second (the new pin)
            // in the body.
            CardPinLauncher.startPinCreation(
                it,
                cardId,
                nonce,
                ResultCallbackAdapter(listener)
            )
        }
    }

    fun requestPinWithExtra(pin: String, cardId: String, nonce: String, listener: ResponseListener) {

        service?.let {
            // Here the card comes first, then the current pin and the new one (nonce).
            VerifyLauncher.startVerification(
                it,
                cardId,
                pin,
                nonce,
                ActionCallbackAdapter(listener)
            )
        }
    }

    interface ResponseListener {
        fun onSuccess(response: StringPair)
        fun onError()
    }
}
