package com.pelvinex.android.vdca.app.carddetails4

import com.pelvinex.android.vdca.app.cards2.PresentationAddCardResponse
import com.pelvinex.android.vdca.app.no.BillingAddress

/**
 * The add-card screen opened with the form's presentation loaded from the service (its fields and labels);
 * otherwise the same screen as [AddCardFragment].
 */
class AddCardFragment2 : AddCardFragment() {

    /** The presentation the screen was opened with. */
    val presentation: PresentationAddCardResponse?
        get() = arguments?.getSerializable(PRESENTATION_KEY) as PresentationAddCardResponse?

    companion object {
        private const val PRESENTATION_KEY = "presentation"

        fun newInstance(
            response: PresentationAddCardResponse,
            label: String?,
            eventType: String?,
            stepUpType: String?,
            showBillingAddress: Boolean,
            billingAddress: BillingAddress?
        ): AddCardFragment2 {
            val fragment = AddCardFragment2()
            val args = AddCardFragment.newInstance(label, eventType, stepUpType, showBillingAddress, billingAddress).arguments
            args?.putSerializable(PRESENTATION_KEY, response)
            fragment.arguments = args
            return fragment
        }
    }
}
