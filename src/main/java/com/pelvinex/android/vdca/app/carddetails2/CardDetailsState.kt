/*
 * Closed set of states for the card details flow: a raw Bundle, a message with an integer code, or
 * a details request with a position and optional item lists.
 */
package com.pelvinex.android.vdca.app.carddetails2

import android.os.Bundle
import com.pelvinex.android.vdca.app.locale.SupportedLocale2
import com.pelvinex.android.vdca.app.payload5.SupportedProperty
import com.pelvinex.mobileEnablement.displayCardFeatureui.VDCCardDetailsRequest

sealed class CardDetailsState {
    class BundleState(val bundle: Bundle) : CardDetailsState()
    class MessageState(val message: String, val code: Int) : CardDetailsState()
    /**
     * Both item lists are nullable, so consumers must handle null separately from an empty list.
     */
    class DetailsRequestState(
        val request: VDCCardDetailsRequest,
        val position: Int,
        val cardItems: List<SupportedProperty>?,
        val detailItems: List<SupportedLocale2>?
    ) : CardDetailsState()
}
