/*
 * Filters the wallet's payment instruments down to cards that have the alert-notification feature
 * enabled and also pass CardEligibility. It publishes that list and a status message through
 * single-event LiveData. refresh compares the filtered list with the full list to choose between
 * the no-cards, none-eligible and some-eligible messages. setSelectedCardId publishes a chosen id,
 * and updateCard forwards a flow name to the repository's storeProfile.
 */
package com.pelvinex.android.vdca.app.alerts

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature
import com.pelvinex.android.common.utils.FeatureUtils
import com.pelvinex.android.vdca.app.gn.CardEligibility
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.wallet.WalletViewModel
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData
import javax.inject.Inject

class AlertsViewModel2
@Inject constructor(
    private val cardRepository: WalletViewModel,
    private val resourceProvider: ResourceHelper
) : GsmErrorViewModel() {

    // Each holder is created on first access, so observers and setters share one instance.
    val messageData by lazy { SingleEventLiveData<String>() }
    val selectedCardIdData by lazy { SingleEventLiveData<String>() }
    val cardsData by lazy { SingleEventLiveData<Array<PaymentInstrument>>() }
    val alertsEnabledData by lazy { SingleEventLiveData<Boolean>() }

    fun getAlertCards(): Array<PaymentInstrument> {
        val cards = cardRepository.getPaymentInstruments()
        // A card is kept only when both checks pass. For example, of three cards where one lacks
        // the feature, two are returned.
        val filterCriteria: (PaymentInstrument) -> Boolean = { card ->
            FeatureUtils.isFeatureEnabledForCard(
                card.getCardId(),
                ApplicationFeature.ALERT_NOTIFICATIONS
            ) && CardEligibility.isCardEligible(card.getCardId())
        }
        return cards.filter(filterCriteria).toTypedArray()
    }

    // When every card is eligible, no message is set and alertsEnabledData keeps its previous
    // value.
    fun refresh() {
        cardsData.value = getAlertCards()

        // This check must come first: with no cards the filtered list is also empty, so the next
        // branch would otherwise show the none-eligible message instead.
        if (cardRepository.getPaymentInstruments().isEmpty()) {
            alertsEnabledData.value = false
            messageData.value = resourceProvider.getString(R.string.alerts_no_cards_added)
        } else if (getAlertCards().size == 0) {
            alertsEnabledData.value = false
            messageData.value =
                resourceProvider.getString(R.string.alerts_not_available_for_all_cards)
        } else if (cardRepository.getPaymentInstruments().size != getAlertCards().size) {
            messageData.value =
                resourceProvider.getString(R.string.alerts_not_available_for_some_cards)
        }
    }

    fun setSelectedCardId(cardId: String) {
        this.selectedCardIdData.value = cardId
    }

    fun updateCard(flowName: FlowName) {
        cardRepository.storeProfile(flowName)
    }

}
