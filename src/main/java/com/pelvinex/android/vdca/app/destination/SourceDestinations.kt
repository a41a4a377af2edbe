package com.pelvinex.android.vdca.app.destination

/** Analytics events of the payment-status toggle when the payment is active. */
sealed class SourceDestinations {
    sealed class SourceBase : SourceDestinations() {
        object SourceCustom : SourceBase()
    }
}
