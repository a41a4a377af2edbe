package com.pelvinex.android.vdca.app.events

/** Analytics events of the single- and multi-merchant lists. */
sealed class MerchantListEvent {
    sealed class Back : MerchantListEvent() {
        object SingleMerchant : Back()
        object MultiMerchant : Back()
    }

    object SingleMerchantViewed : MerchantListEvent()
    object MultiMerchantViewed : MerchantListEvent()

    /** Time in milliseconds from opening the list until its merchants were shown. */
    data class SingleMerchantLoadTime(val loadTime: String) : MerchantListEvent()
    data class MultiMerchantLoadTime(val loadTime: String) : MerchantListEvent()

    data class SingleMerchantNames(val merchantNames: String) : MerchantListEvent()
    data class MultiMerchantNames(val merchantNames: String) : MerchantListEvent()
}
