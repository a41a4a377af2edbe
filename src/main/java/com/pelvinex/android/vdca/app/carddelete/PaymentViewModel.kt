/*
 * Loads payment instruments through PaymentInstrumentRepository and publishes each result as a
 * one-shot LiveData event for an observing screen. A caller should register a LoadingListener
 * before calling loadPaymentInstruments, so that it sees the loading flag go true and then false.
 * The fetch runs in viewModelScope, so it is cancelled when the view model is cleared.
 * requestRefresh only fires refreshTrigger and leaves any reload to its observer.
 */
package com.pelvinex.android.vdca.app.carddelete

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.addcard.PaymentInstrumentRepository
import com.pelvinex.android.vdca.app.card5.Session
import com.pelvinex.android.vdca.app.no.Card
import com.pelvinex.android.vdca.app.no.CardMapper
import com.pelvinex.android.vdca.app.cards2.GetCardsResponse
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.op.SdkSettings
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.featureContext
import com.pelvinex.mobileEnablement.uiBase.BaseViewModel
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData
import kotlinx.coroutines.launch

internal class PaymentViewModel(application: Application) : BaseViewModel(application) {
    
    val repository = PaymentInstrumentRepository(featureContext.environmentConfiguration, featureContext.httpConfig)
    val paymentInstruments = SingleEventLiveData<List<Card>>()
    
    val paymentDetails = SingleEventLiveData<Session>()
    
    val refreshTrigger = SingleEventLiveData<Unit>()
    
    /**
     * When no listener is set, loads still run and only the loading callbacks are skipped.
     */
    private var listener: LoadingListener? = null

    fun setLoadingListener(listener: LoadingListener) {
        this.listener = listener
    }

    fun loadPaymentInstruments() {
        listener?.onLoadingChanged(true)
        viewModelScope.launch {
            when (val response = repository.fetchInstruments(SdkSettings.getLabel(featureContext))) {
                is ApiResult.SuccessResult<*> -> {
                    listener?.onLoadingChanged(false)
                    // The body is cast to GetCardsResponse. A null instrument list posts an empty
                    // list, so this branch never posts null.
                    paymentInstruments.postValue(
                        (response.body as GetCardsResponse).paymentInstruments?.map { CardMapper.toCard(it) }
                            ?: listOf())
                }
                
                is ApiResult.ErrorResult -> {
                    listener?.onLoadingChanged(false)
                    // A failure leaves paymentInstruments untouched and reports the error as a
                    // Session on paymentDetails.
                    paymentDetails.postValue(Session.fromSource(response.error))
                }
                
                is ApiResult.StatusResult -> {
                    listener?.onLoadingChanged(false)
                    // A status result is handled like a successful load with no cards.
                    paymentInstruments.postValue(listOf())
                }
            }
        }
    }
    
    fun requestRefresh() {
        refreshTrigger.postValue(Unit)
    }
    
    interface LoadingListener {
        fun onLoadingChanged(loading: Boolean)
    }
}
