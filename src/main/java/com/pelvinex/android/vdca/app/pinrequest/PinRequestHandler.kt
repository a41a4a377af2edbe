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
            // The launcher takes nonce before cardId, the reverse of this method's parameter
            // order.
            CardPinLauncher.startPinCreation(
                it,
                nonce,
                cardId,
                ResultCallbackAdapter(listener)
            )
        }
    }

    fun requestPinWithExtra(pin: String, cardId: String, nonce: String, listener: ResponseListener) {

        service?.let {
            // Here the pin goes between nonce and cardId.
            VerifyLauncher.startVerification(
                it,
                nonce,
                pin,
                cardId,
                ActionCallbackAdapter(listener)
            )
        }
    }

    interface ResponseListener {
        fun onSuccess(response: StringPair)
        fun onError()
    }
}
