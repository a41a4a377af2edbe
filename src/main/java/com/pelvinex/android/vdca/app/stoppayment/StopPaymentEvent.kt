package com.pelvinex.android.vdca.app.stoppayment

import com.pelvinex.android.vdca.app.session4.DetectionType
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPError

/** Analytics events of the stop-payment SDK. */
sealed class StopPaymentEvent {

    /** The SDK session came up after [durationMillis]. */
    data class InitTime(val durationMillis: Long) : StopPaymentEvent()

    /** The SDK session failed after [durationMillis] with [error] ([type] is the session's reason). */
    data class InitFailure(val error: VSPError, val type: DetectionType, val durationMillis: Long) : StopPaymentEvent()

    object Feature {
        /** The payload does not carry the stop-payment feature for this platform. */
        class InvalidFeatureCode : StopPaymentEvent()
    }

    object StopPayment {
        class Success : StopPaymentEvent()
        data class Failure(val error: VSPError) : StopPaymentEvent()
    }

    object ReactivatePayment {
        class Success : StopPaymentEvent()
        data class Failure(val error: VSPError) : StopPaymentEvent()
    }

    object GetStoppedPayments {
        class Success : StopPaymentEvent()
        data class Failure(val error: VSPError) : StopPaymentEvent()
    }
}
