package com.pelvinex.android.vdca.app.destination

/** Analytics events of the payment-status toggle when the payment is not active. */
sealed class SectionDestinations {
    sealed class Section : SectionDestinations() {
        object Standard : Section()
    }
}
