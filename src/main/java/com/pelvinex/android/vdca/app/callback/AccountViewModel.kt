/*
 * Drives a terms-then-session flow for a chosen account and reports each outcome to the UI through
 * one-shot events. Selecting an account fetches the terms; a non-empty list is posted for display,
 * and anything else that is not a failure goes straight to posting the account's parameters.
 * Accepting the terms submits them and then posts the parameters for the account remembered from
 * the last selection. A successful parameters call publishes the session, while failures post
 * either a failure or a retry event. The loading flag is raised and cleared around each request.
 */
package com.pelvinex.android.vdca.app.callback

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.utils.CollectionUtils
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.rdcterms.RdcParamsApi
import com.pelvinex.android.vdca.app.rdcterms.RdcTermsAcceptor
import com.pelvinex.android.vdca.app.rdcterms.RdcTermsFetcher
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.request.SessionInfo
import com.pelvinex.android.vdca.app.request.TermsConditionsInfo
import com.pelvinex.mobileEnablement.uiBase.BaseViewModel
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData
import kotlinx.coroutines.launch

class AccountViewModel(app: Application) : BaseViewModel(app) {
    val failureEvent = SingleEventLiveData<Unit>()
    val sessionEvent = SingleEventLiveData<SessionInfo>()
    val termsEvent = SingleEventLiveData<List<TermsConditionsInfo>>()
    val retryEvent = SingleEventLiveData<Unit>()
    val loadingState = MutableLiveData<Boolean>()
    /**
     * Written by selectAccount and read by submitTerms, so acceptTerms depends on an account
     * having been selected first.
     */
    private var accountId = ""

    /**
     * Each of the three clients gets the same primary and fallback configs; they are declared var,
     * so they can be replaced after construction.
     */
    var profileRepository = RdcTermsFetcher(
        AppConfigProvider.createConfig(),
            AppConfigProvider.createFallbackConfig()
    )
    var rewardsRepository = RdcParamsApi(
        AppConfigProvider.createConfig(),
            AppConfigProvider.createFallbackConfig()
    )
    var termsAcceptor = RdcTermsAcceptor(
        AppConfigProvider.createConfig(),
            AppConfigProvider.createFallbackConfig()
    )

    /**
     * purpose of calling **loadTerms** method is loadTerms
     * @param accountId
     */
    fun selectAccount(accountId: String) {
        this.accountId = accountId
        viewModelScope.launch {
            // The cached user id serves as the token for every request in this flow.
            val token = AppState.getInstance().cache.getUserId()!!
            loadTerms(token, accountId)
        }
    }

    /**
     * method to accept rdcTerms and show relavent error messages to user
     * @param acceptLanguage
     */
    fun acceptTerms(acceptLanguage: String?) {
        // A null language sends no request and just asks the UI to retry.
        if (acceptLanguage == null) {
            retryEvent.postValue(Unit)
            return
        }
        viewModelScope.launch {
            val token = AppState.getInstance().cache.getUserId()!!
            submitTerms(token, acceptLanguage)
        }
    }

    /**
     * method to invoke rdcTermsAcceptor repository
     * @param token
     * @param acceptLanguage
     */
    private suspend fun submitTerms(token: String, acceptLanguage: String) {
        // Assigning value directly, rather than posting it, works here because viewModelScope runs
        // on the main thread.
        loadingState.value = true

        val acceptResult = termsAcceptor.acceptRdcTerms(token,acceptLanguage)

        // A StatusResult is accepted as well as a SuccessResult, and both continue to
        // fetchRewards; every other result leads to a retry.
        if ((acceptResult is ApiResult.SuccessResult) || (acceptResult is ApiResult.StatusResult)) {
            loadingState.value = false
            fetchRewards(token, accountId)
        } else {
            loadingState.value = false
            retryEvent.postValue(Unit)
            return
        }

    }

    /**
     * fetches the RDC terms; posts them when present, otherwise continues with **fetchRewards**
     * @param token
     * @param accountId
     */
    private suspend fun loadTerms(token: String, accountId: String) {
        loadingState.value = true

        val termsResult = profileRepository.fetchRdcTerms(token)

        // A StatusResult is handled like having no terms to show, so the flow skips ahead to the
        // parameters call.
        if (termsResult is ApiResult.StatusResult) {
            loadingState.value = false
            fetchRewards(token, accountId)
        } else if (termsResult is ApiResult.SuccessResult) {
            loadingState.value = false
            // A non-empty list waits for the user, who answers through acceptTerms, while an empty
            // list continues straight on.
            if (CollectionUtils.isNotEmpty(termsResult.body)) {
                termsEvent.postValue(termsResult.body)
            } else {
                fetchRewards(token, accountId)
            }
        } else {
            loadingState.value = false
            failureEvent.postValue(Unit)
        }
    }

    /**
     * purpose of calling **fetchRewards** method is to handle Accept RDC for selected account
     * ApiResult can carry SuccessResult object or failure message if API returns OK or NOK
     * @param token
     * @param accountId
     */
    private suspend fun fetchRewards(token: String, accountId: String) {
        loadingState.value = true
        val rewardsResult = rewardsRepository.postRdcParams(token, accountId)
        loadingState.value = false
        // Only a SuccessResult carries a session; any other result becomes a failure event.
        if (rewardsResult is ApiResult.SuccessResult) {
            sessionEvent.postValue(rewardsResult.body)
        } else {
            failureEvent.postValue(Unit)
        }
    }
}
