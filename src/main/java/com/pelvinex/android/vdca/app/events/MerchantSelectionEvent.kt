package com.pelvinex.android.vdca.app.events

/** Analytics events of picking a merchant, by the list it was picked from. */
sealed class MerchantSelectionEvent {
    sealed class Selected : MerchantSelectionEvent() {
        object FromSingleMerchant : Selected()
        object FromMultiMerchant : Selected()
    }
}
