package com.pelvinex.payinstoreservice.interfaces

/**
 * An interface for receiving callback events from PiS services
 */
interface IPayInStoreEventListener {

    fun notifyGeneratePushNotification(title: String?, message: String?)

    fun onPaymentSuccess(isPaymentSuccess: Boolean)

    fun onUserInteraction()

    fun vtsInitiateSuccess(callBackParam: String?)

    fun vtsInitiateFailed()

}
