package com.pelvinex.android.vdca.app.mainmenu2

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.cardart.CardArtInfo
import com.pelvinex.android.vdca.app.pin2.PinSettings
import com.pelvinex.android.vdca.app.report.CardLookupViewModel
import com.pelvinex.android.vdca.app.report.ErrorReporter
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.user.DiUserDetails
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R

/**
 * The enrolment success screen: its texts, the card's PIN status (looked up when the flow starts) and, on "Got it",
 * where to go next — the PIN screen when the card has PIN management but no PIN yet, else back to the caller (signed
 * in) or on to the main menu with the new session.
 */
class CardSuccessViewModel(private val resources: ResourceHelper) : GsmErrorViewModel() {

    /** The session of the signed-in or just-enrolled user (set by member injection). */
    @JvmField
    var cardRepository: AccountManager? = null

    /** Where a failed PIN status lookup is reported. */
    @JvmField
    var paymentRepository: ErrorReporter? = null

    /** Looks up the card's PIN status. */
    @JvmField
    var userRepository: CardLookupViewModel? = null

    private val showPrimaryButton = MediatorLiveData<Unit>()
    val showPrimaryButtonLiveData: LiveData<Unit> get() = showPrimaryButton

    private val welcome = MutableLiveData<String>()
    private val title = MutableLiveData<String>()
    private val name = MutableLiveData<String>()
    private val description = MutableLiveData<String>()
    private val events = MutableLiveData<MainMenuDi>()

    private var cardId: String = ""
    private var pinSettings: PinSettings? = null
    private var pinLookup: LiveData<Resource<PinSettings>>? = null

    fun getWelcomeLiveData(): LiveData<String> = welcome
    fun getTitleLiveData(): LiveData<String> = title
    fun getNameLiveData(): LiveData<String> = name
    fun getDescriptionLiveData(): LiveData<String> = description
    fun getEventLiveData(): LiveData<MainMenuDi> = events

    /** A digitally issued card: the welcome names the card holder. */
    fun onUserLoaded(details: DiUserDetails, cardId: String) {
        this.cardId = cardId
        val firstName = details.firstName
        if (!firstName.isNullOrBlank()) {
            welcome.value = String.format(resources.getString(R.string.mep_card_di_welcome), firstName)
        }
    }

    /** The card's art arrived with the result of adding it. */
    fun handleCardResult(info: CardArtInfo, cardId: String) {
        this.cardId = cardId
        title.value = resources.getString(R.string.cbp_gsm_addcard_card_ready)
    }

    /** A digitally issued card: looks up its PIN status so that "Got it" can lead to PIN creation. */
    fun startFlow(cardId: String, errorReporter: ErrorReporter?, cardLookup: CardLookupViewModel?) {
        startFlowWithDefaults(cardId, errorReporter, cardLookup)
    }

    /** Sets the default texts and looks up the card's PIN status. */
    fun startFlowWithDefaults(cardId: String, errorReporter: ErrorReporter?, cardLookup: CardLookupViewModel?) {
        this.cardId = cardId
        if (title.value == null) {
            title.value = resources.getString(R.string.cbp_gsm_addcard_card_ready)
        }
        name.value = resources.getString(R.string.message_card_added)
        val lookup = cardLookup ?: return
        showPrimaryButtonLoadingLiveData.value = true
        val source = lookup.lookupCard(cardId)
        pinLookup = source
        showPrimaryButton.addSource(source) { result -> onPinStatus(result, errorReporter) }
    }

    private fun onPinStatus(result: Resource<PinSettings>?, errorReporter: ErrorReporter?) {
        pinLookup?.let { showPrimaryButton.removeSource(it) }
        showPrimaryButtonLoadingLiveData.value = false
        if (result != null && result.isSuccess()) {
            pinSettings = result.data
        } else {
            errorReporter?.report(FlowName.ENROLLMENT, result?.message ?: "")
        }
        showPrimaryButton.value = Unit
    }

    /** "Got it": the PIN screen first when the card needs a PIN, else out of the enrolment flow. */
    fun submitSuccess() {
        val settings = pinSettings
        if (settings != null && settings.isPinManagementSupported && !settings.isPinExists) {
            events.value = PinEvent(Bundle().apply { putSerializable("", settings) })
            return
        }
        val session = cardRepository
        events.value = if (session != null && !session.isAuthenticated()) {
            MainMenuConsumerDi(session.getAuthResponse())
        } else {
            MainMenuWithPanGuid(cardId)
        }
    }

    /** The message the PIN screen returned. */
    fun showError(message: String) {
        gsmErrorLiveData.value = message
    }
}
