/*
 * Backs the change-email screen. Methods called by the UI put values into private LiveData
 * holders, and a view observes them through read-only properties. showEmailChangePrompt builds an
 * HTML confirmation text and pairs it with the contact. initialize, dismiss, showTermsMessage and
 * selectLink each set one or two holders. The send methods build an analytics event with a builder
 * and register it on SessionHolder; sendConfirm and sendCancel first also call AnalyticsTracker.
 * Holders are set through value, which for LiveData must happen on the main thread.
 */
package com.pelvinex.android.vdca.app.verify

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.contact.Contact
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.event.LinkTapEvent
import com.pelvinex.android.vdca.app.event.ModalLoadEvent
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.model.legal.LegalTab
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import javax.inject.Inject

class ChangeEmailViewModel @Inject
constructor(
        private val resources: ResourceHelper) : GsmErrorViewModel() {
    private val tag = ChangeEmailViewModel::class.java.simpleName

    private val accepted = MutableLiveData<Boolean>()
    private val acceptMessage = SingleLiveEvent<String>()
    private val confirmation = MutableLiveData<Pair<Contact, String>>()
    private val linkSelection = SingleLiveEvent<LegalTab>()
    private val dismiss = SingleLiveEvent<Boolean>()




    // Each public property returns its private holder unchanged under a read-only or event type.
    // Observers therefore see every value set below, and lazy only defers handing out that same
    // reference.
    val accept: LiveData<Boolean> by lazy {
        accepted
    }

    val liveDismiss: LiveData<Boolean> by lazy {
        dismiss
    }

    val liveAcceptMessage: SingleLiveEvent<String> by lazy {
        acceptMessage
    }

    /**
     * Message that should be displayed to the user to confirm that they want to update their email
     */
    val liveConfirmation: LiveData<Pair<Contact, String>> by lazy {
        confirmation
    }

    val liveLinkSelection: SingleLiveEvent<LegalTab> by lazy {
        linkSelection
    }

    private val keyboardVisible = MutableLiveData<Boolean>()
    private val linksReady = SingleLiveEvent<Unit>()

    /** The screen opens with its legal links set up and the keyboard shown for the new address. */
    fun initialize() {
        // Both holders are set one after the other in this order. The links signal fires before
        // the keyboard flag turns true.
        linksReady.value = Unit
        keyboardVisible.value = true
    }

    fun observeKeyboardVisibility(): LiveData<Boolean> = keyboardVisible

    fun observeLinks(): LiveData<Unit> = linksReady

    /**
     * Tell the fragment to dismiss itself.
     */
    fun dismiss() {
        // Sets true on every call. LiveData notifies active observers on every assignment, even
        // when the value was already true.
        dismiss.value = true
    }

    fun showTermsMessage() {
        // The text comes from ResourceHelper, so it follows the device's current string resources.
        acceptMessage.value = resources.getString(R.string.tc_accept_message)
    }

    fun selectLink(linkSelected: LegalTab) {
        linkSelection.value = linkSelected
    }

    fun showEmailChangePrompt(contactToUpdate: Contact) {
        val prompt = resources.getString(R.string.mup_confirmation_prompt)
        val format = "$prompt" + "  <br/><br/><strong>" + "  " + contactToUpdate.contactValue + " </strong><br/>"

        // The contact is carried next to the text, so whoever observes the confirmation also
        // receives the contact it refers to.
        confirmation.value = Pair(contactToUpdate, format)
    }

    fun sendContinue(screen: ScreenName, flow: FlowName) {
        // Records the tap with the CONTINUE label for the given screen and flow, posted as a
        // ButtonTapEvent.
        val event = AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.CONTINUE)
                .setScreenName(screen)
                .setFlowName(flow)
                .build()
        SessionHolder.register(ButtonTapEvent(event))
    }

    fun sendChangeEmailPrompt(screen: ScreenName, flow: FlowName) {
        // Unlike the button methods, this records the prompt appearing, as a ModalLoadEvent
        // labelled CHANGE_EMAIL_PROMPT.
        val prompt = AnalyticsEvent3.Builder()
                .setScreenName(screen)
                .setFlowName(flow)
                .setEventLabel(EventLabel.CHANGE_EMAIL_PROMPT)
                .build()
        SessionHolder.register(ModalLoadEvent(prompt))
    }

    fun sendConfirm(screen: ScreenName, flow: FlowName) {
        // The tap is reported twice: first as an action through AnalyticsTracker, then as a
        // ButtonTapEvent whose sub-screen name is the screen's value string.
        AnalyticsTracker.trackAction(R.string.common_bt_confirm, EventLabel.CHANGE_EMAIL_PROMPT.value)
        val event = AnalyticsEvent2.Builder()
                .setScreenName(screen)
                .setFlowName(flow)
                .setButtonLabel(ActionType.CONFIRM)
                .setStringSubScreenName(screen.value)
                .build()
        SessionHolder.register(ButtonTapEvent(event))
    }

    fun sendCancel(screen: ScreenName, flow: FlowName) {
        AnalyticsTracker.trackAction(R.string.common_bt_confirm, EventLabel.CHANGE_EMAIL_PROMPT.value)
        val event = AnalyticsEvent2.Builder()
                .setScreenName(screen)
                .setFlowName(flow)
                .setButtonLabel(ActionType.CANCEL)
                .setStringSubScreenName(screen.value)
                .build()
        SessionHolder.register(ButtonTapEvent(event))
    }


    fun logLink(screen: ScreenName, legalTab: LegalTab) {
        val linkResource = legalTab.linkResource
        // Tracks the opened link page together with the screen it was opened from
        AnalyticsTracker.trackNamed(linkResource, screen.name)
    }

    fun sendSummary(screen: ScreenName, label: AnalyticsAction) {
        // The link label and screen go into a ScreenEvent5, which is posted as a LinkTapEvent.
        val event5 = ScreenEvent5.Builder()
                .setLinkLabel(label)
                .setScreen(screen)
                .build()
        SessionHolder.register(LinkTapEvent(event5))
    }

}
