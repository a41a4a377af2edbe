package com.pelvinex.android.vdca.app.alerts

import android.app.Activity
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.android.vdca.app.by.AlertListViewState
import com.pelvinex.android.vdca.app.by.AlertRowViewState
import com.pelvinex.android.vdca.app.by.AlertSelectionEvent
import com.pelvinex.android.vdca.app.callback.AlertsLoader
import com.pelvinex.android.vdca.app.callback.ApiClient
import com.pelvinex.android.vdca.app.callback.RequestListener
import com.pelvinex.android.vdca.app.card2.CardProfile
import com.pelvinex.android.vdca.app.card2.ServiceOffering
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.model.legal.LegalTab
import com.pelvinex.android.vdca.app.wallet.WalletViewModel
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData
import javax.inject.Inject

/**
 * The alerts list of one card (AlertsListActivity + AlertsFragment): loads the card's alert settings
 * ([AlertsLoader], cached as the card's group), shows one row per transaction alert (on when it has a
 * delivery contact), asks for the alert terms before the first alert is set up, and opens an alert's
 * detail screen; a saved detail reloads the list.
 */
class AlertsViewModel @Inject constructor(
    private val cardRepository: WalletViewModel,
    private val resourceProvider: ResourceHelper
) : GsmErrorViewModel() {

    private val requests = ApiClient()
    private var cardId = ""
    private var flowName: FlowName = FlowName.MANAGE_ALERTS
    private var settings: CardProfile? = null
    private var termsAccepted = false
    private var pendingAlert: ServiceOffering? = null

    val mergedAlertSettings = MutableLiveData<CardProfile?>()
    val primaryAlertSettings = MutableLiveData<CardProfile?>()
    val alertsListEvent = SingleEventLiveData<List<ServiceOffering>>()
    val savedEvent = SingleEventLiveData<Unit>()
    val alertItemLiveData = SingleEventLiveData<AlertRowViewState>()
    val viewState = MutableLiveData<AlertListViewState?>()
    val refreshEvent = SingleEventLiveData<Unit>()

    private val uiStateEvent = SingleEventLiveData<AlertSelectionEvent>()
    private val alertsChanged = SingleEventLiveData<Unit>()

    fun getUiStateEvent(): LiveData<AlertSelectionEvent> = uiStateEvent

    fun observeAlertsChanged(): LiveData<Unit> = alertsChanged

    /** Shows the alerts of [panGuid] (the card the screen was opened for). */
    fun updateAlertRecipient(panGuid: String) {
        cardId = panGuid
        getAllAlertSettings()
    }

    /** Loads the card's alert settings again; after the alert terms were agreed to it opens the alert that asked for them. */
    fun getAllAlertSettings() {
        pendingAlert?.let {
            termsAccepted = true
            pendingAlert = null
            uiStateEvent.value = AlertSelectionEvent.AlertSelected(it)
        }
        if (cardId.isEmpty()) {
            return
        }
        viewState.value = AlertListViewState(true, false, false, false, null)
        AlertsLoader.loadAlerts(requests, cardId, object : RequestListener {
            override fun onEvent(profile: CardProfile) {
                onSettingsLoaded(profile)
            }

            override fun onRequest(result: HttpResult?) {
                val message = resourceProvider.getString(R.string.technical_error_message)
                viewState.value = AlertListViewState(false, false, false, true, message)
                gsmErrorLiveData.value = message
            }
        })
    }

    private fun onSettingsLoaded(profile: CardProfile) {
        settings = profile
        mergedAlertSettings.value = profile
        primaryAlertSettings.value = profile
        val alerts = profile.sortServiceOfferings().filter { it.isTransactionAlert() }
        if (alerts.isEmpty()) {
            viewState.value = AlertListViewState(false, false, false, true,
                resourceProvider.getString(R.string.alerts_not_available_for_all_cards))
        } else {
            viewState.value = AlertListViewState(false, true, true, false, null)
            alertsListEvent.value = alerts
        }
        if (profile.getContactsForDelivery().isNotEmpty()) {
            uiStateEvent.value = AlertSelectionEvent.PrepaidContacts
        }
        uiStateEvent.value = AlertSelectionEvent.HelpAvailable
    }

    /** Emits the row of one alert: on when it has a delivery contact; dimmed when the card has no contact to send it to. */
    fun showAlertItem(offering: ServiceOffering) {
        val on = offering.hasContactOfferings()
        val deliverable = settings?.getEligibleContacts()?.isNotEmpty() ?: false
        alertItemLiveData.value = AlertRowViewState(
            resourceProvider.getString(if (on) R.string.alerts_state_on else R.string.alerts_state_off),
            if (on) R.color.default_primary_background_text_color else R.color.secondary_button_text_color,
            offering.getOfferingDescription() ?: offering.getOfferingCode() ?: "",
            View.generateViewId(),
            if (deliverable || on) 1.0f else 0.5f,
            offering
        )
    }

    /** Opens an alert's details; the alert terms are asked for first until they were accepted. */
    fun onAlertRowClicked(alert: ServiceOffering, alpha: Float) {
        if (alpha == 0.5f) {
            return
        }
        if (!termsAccepted && !alert.hasContactOfferings()) {
            pendingAlert = alert
            // the fragment listens to refreshEvent once the terms are agreed to; it then reloads
            refreshEvent.value = Unit
            savedEvent.value = Unit
            return
        }
        uiStateEvent.value = AlertSelectionEvent.AlertSelected(alert)
    }

    /** The alert terms shown before the first alert is set up (links: terms, privacy). */
    fun getTermsText(): String = resourceProvider.getString(R.string.tc_nonprepaid_mobile_text)

    fun onPolicyLinkClicked(link: String) {
        val tab = if (link.contains("privacy", ignoreCase = true)) LegalTab.PRIVACY_POLICY else LegalTab.TERMS_CONDITIONS
        uiStateEvent.value = AlertSelectionEvent.LegalActivityOnTncLinkClicked(tab)
    }

    /** The alert terms were declined: the alert that asked for them is not opened. */
    fun resetAlertState() {
        termsAccepted = false
        pendingAlert = null
    }

    fun navigateToAlerts() {
        uiStateEvent.value = AlertSelectionEvent.Back
    }

    fun setupFlowName(flow: FlowName) {
        flowName = flow
        cardRepository.storeProfile(flow)
    }

    fun updateScreenNameAnalytics() {
        AnalyticsTracker.trackScreenWithFlow(ScreenName.ALERTS.value, flowName.value)
    }

    /** An alert's detail screen (request 212) saved its settings: reload the list and tell the caller. */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode == DETAIL_REQUEST && resultCode == Activity.RESULT_OK) {
            gsmSuccessLiveData.value = resourceProvider.getString(R.string.alerts_success_msg)
            alertsChanged.value = Unit
            getAllAlertSettings()
        }
    }

    /** Offers the help page again once the menu is (re)built, if the settings are on screen. */
    fun refreshAlertsDisplay() {
        if (settings != null) {
            uiStateEvent.value = AlertSelectionEvent.HelpAvailable
        }
    }

    private companion object {
        const val DETAIL_REQUEST = 212
    }
}
