/*
 * Handles deleting one card: the screen sets selectedCard and optionally a DeleteListener, then
 * calls deleteCard. A card with no PAN GUID gets an error message at once. Otherwise loading is
 * shown, the repository is called in viewModelScope, loading is cleared, and deleteEvent or a
 * formatted errorMessage is posted depending on the ApiResult kind.
 */
package com.pelvinex.android.vdca.app.carddelete

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.addcard.PaymentInstrumentFetcher
import com.pelvinex.android.vdca.app.no.Card
import com.pelvinex.android.vdca.app.card5.Session
import com.pelvinex.android.vdca.app.card5.format
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.op.SdkSettings
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.featureContext
import com.pelvinex.mobileEnablement.uiBase.BaseViewModel
import com.pelvinex.mobileEnablement.uiBase.LocaleUtils
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData
import kotlinx.coroutines.launch

class CardDeleteViewModel(app: Application) : BaseViewModel(app) {

    interface DeleteListener {
        fun setLoading(isLoading: Boolean)
    }

    private var listener: DeleteListener? = null
    val deleteEvent = SingleEventLiveData<Unit>()
    val errorMessage = SingleEventLiveData<String>()

    /**
     * Must be assigned before deleteCard or deleteMessage is read, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectedCard: Card

    /**
     * Built once on first read, so a later change to selectedCard does not change the text.
     */
    val deleteMessage: String by lazy {
        val localizedContext = LocaleUtils.createLocalizedContext(appContext)
        localizedContext.getString(R.string.mep_card_delete_card_content, selectedCard.accountNumberLastFourDigits)
    }

    val repository = PaymentInstrumentFetcher(featureContext.environmentConfiguration, featureContext.httpConfig)

    fun setListener(listener: DeleteListener) {
        this.listener = listener
    }

    // Deletes the selected card; a card without a PAN GUID yields an error message instead.
    fun deleteCard() {
        // Null and empty GUIDs both return here, so the listener never sees a loading state for
        // them.
        if (selectedCard.panGuid.isNullOrEmpty()) {
            errorMessage.postValue(Session.TokenSession().format())
            return
        }

        listener?.setLoading(true)

        viewModelScope.launch {
            val featureLabel = SdkSettings.getLabel(featureContext)
            val panGuid = selectedCard.panGuid ?: ""

            // StatusResult and SuccessResult both count as a finished deletion and post
            // deleteEvent.
            when (val result = repository.fetchPaymentInstrument(featureLabel, panGuid)) {
                is ApiResult.StatusResult -> {
                    result.status
                    result.meta

                    listener?.setLoading(false)
                    deleteEvent.postValue(Unit)
                }
                is ApiResult.ErrorResult -> {
                    val error = result.error
                    // Loading is cleared before the error is posted, in the same order as the
                    // other branches.
                    listener?.setLoading(false)
                    errorMessage.postValue(Session.fromSource(error).format())
                }
                is ApiResult.SuccessResult -> {
                    listener?.setLoading(false)
                    deleteEvent.postValue(Unit)
                }
            }
        }
    }
}
