package com.pelvinex.android.vdca.mainmenu.viewmodel

import androidx.lifecycle.ViewModel
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.summary.ItemSummary
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import javax.inject.Inject

/** Main menu model: finds the in-app message that a card's pending fraud alert calls for. */
class MainMenuViewModel @Inject constructor(private val resourceHelper: ResourceHelper) : ViewModel() {

    @Inject
    lateinit var accountRepository: ItemSummary

    /** The message of the card's alert that the user has not acknowledged yet, or null. */
    fun findInAppMessage(instrument: PaymentInstrument): VivaInAppMessage? {
        val alert = AppState.getInstance().cache.alerts[instrument.cardId] ?: return null
        if (alert.isAcknowledged) {
            return null
        }
        val number = instrument.instrumentNumber ?: ""
        return VivaInAppMessage(instrument.cardName ?: "", number.takeLast(4), alert.refId)
    }
}
