package com.pelvinex.android.vdca.app.navigation2

import com.pelvinex.mobileEnablement.visastoppayment.model.VSPError

/** Events the payment view-model sends to the payment screens. */
sealed class PaymentState {
    object Initial : PaymentState()
    object Pending : PaymentState()
    object Update : PaymentState()
    object Dismissed : PaymentState()
    data class VspInitializeFailure(val error: VSPError) : PaymentState()
    data class StopPaymentFailure(val error: VSPError) : PaymentState()
    data class ReactiveSubscriptionFailure(val error: VSPError) : PaymentState()
}
