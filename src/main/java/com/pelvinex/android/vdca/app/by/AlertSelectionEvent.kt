package com.pelvinex.android.vdca.app.by

import com.pelvinex.android.vdca.app.card2.ServiceOffering
import com.pelvinex.android.vdca.app.model.legal.LegalTab

/**
 * Dismissed and Back are distinct objects, so handlers can tell the two exits apart.
 */
sealed class AlertSelectionEvent {
    data class AlertSelected(val alert: ServiceOffering) : AlertSelectionEvent()
    object Dismissed : AlertSelectionEvent()
    /**
     * legalType selects which LegalTab the link refers to.
     */
    data class LegalActivityOnTncLinkClicked(val legalType: LegalTab) :
        AlertSelectionEvent()

    object Back : AlertSelectionEvent()

    /** The card's alert contacts are shown below the alerts (the card has delivery contacts). */
    object PrepaidContacts : AlertSelectionEvent()

    /** The alert settings are on screen, so their help page can be offered. */
    object HelpAvailable : AlertSelectionEvent()

}
