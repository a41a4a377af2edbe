/*
 * Backs a contact-mode selection modal tied to accepting terms. A screen supplies a flow and a
 * list of contacts, the user picks one, and the chosen contact is published either as retained
 * LiveData or as a one-shot event. Picking a contact, agreeing, cancelling and opening the modal
 * each report analytics tagged with the flow. Accepting terms goes through the repository's
 * updateContact call, whose LiveData is attached to a mediator and detached after its first
 * result; success publishes the contact, and failure goes to the inherited error handling. The
 * flow must be set through showItems or setTermsConfig before any selection.
 */
package com.pelvinex.android.vdca.app.verify

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonElement
import com.pelvinex.android.common.rest.model.common.ContactType
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3 as PageViewData
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.contact.Contact
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.event.ModalLoadEvent
import com.pelvinex.android.vdca.app.model.legal.LegalTab
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.wallet.WalletViewModel
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import javax.inject.Inject

class TermsViewModel2 @Inject constructor(
    private val repository: WalletViewModel,
    private val messageProvider: ResourceHelper
) : GsmErrorViewModel() {

    /**
     * Never set directly; it exists so the repository LiveData from onTermsResponse gets observed,
     * which happens only while something observes this mediator.
     */
    private val acceptTermsMediator = MediatorLiveData<Unit>()
    private val itemsLiveData = MutableLiveData<List<Contact>>()
    private val selectedItemLiveData = MutableLiveData<Contact>()
    private val selectedItemEvents = SingleLiveEvent<Contact>()
    private val contactEvents = SingleLiveEvent<LegalTab>()
    /**
     * Each lazy wrapper returns the same instance as the field it wraps, so the getters and the
     * setters below share one state.
     */
    private val acceptTermsMediatorLazy by lazy { acceptTermsMediator }
    private val itemsLazy by lazy { itemsLiveData }
    private val selectedItemLazy by lazy { selectedItemLiveData }
    private val contactEventsLazy by lazy { contactEvents }
    private val liveDataLazy by lazy { selectedItemEvents }
    /**
     * Replaced on every onTermsResponse call; processAcceptTermsResult reads it to detach the
     * source, so it must be assigned before that callback runs.
     */
    private lateinit var itemsLiveDataSource: LiveData<Resource<JsonElement>>


    fun getSelectedItem(): LiveData<Contact> {
        return selectedItemLazy
    }

    fun getItems(): LiveData<List<Contact>> {
        return itemsLazy
    }

    fun getAcceptTermsMediator(): MediatorLiveData<Unit> {
        return acceptTermsMediatorLazy
    }

    fun getLiveData(): LiveData<Contact> {
        return liveDataLazy
    }

    /**
     * Throws when neither showItems nor setTermsConfig has run yet, because null is the unset
     * state of termsConfig.
     */
    fun getTermsConfig(): FlowName {
        return termsConfig?:throw UninitializedPropertyAccessException("")
    }

    fun setTermsConfig(config: FlowName) {
        this.termsConfig = config
    }

    private var termsConfig: FlowName? = null
    /**
     * Stores the flow before publishing the items, so a selection made as soon as the list appears
     * can already read it.
     */
    fun showItems(config: FlowName,items:List<Contact>) {
        setTermsConfig(config)
        itemsLiveData.value = items
    }

    /**
     * Logs a Continue tap first, which throws if no flow is set, and then nothing is published. A
     * phone contact whose push is true goes to the one-shot event read through getLiveData; every
     * other contact, including a phone contact whose push is false, becomes the retained selected
     * value.
     */
    fun selectContactMode(item: Contact) {
        onContinue(getTermsConfig())
        if (isPhoneContact(item)) {
            if (isPush(item)) {
                selectedItemEvents.value = item
            } else {
                selectedItemLiveData.value = item
            }
        } else {
            selectedItemLiveData.value = item
        }
    }

    private fun isPhoneContact(item:Contact): Boolean = ContactType.PHONE_NUMBER == item.getContactType()

    private fun isPush(item:Contact): Boolean = item.isPush()

    fun getContactEventsValue(): SingleLiveEvent<LegalTab> {
        return contactEventsLazy
    }

    fun postContactEvent(item: LegalTab) {
        contactEvents.value = item
    }

    /**
     * Tags the chosen legal tab's link resource with the enum constant name of the flow.
     */
    fun trackSelection(eventName:FlowName,optionSelected:LegalTab) {
        AnalyticsTracker.trackNamed(optionSelected.linkResource, eventName.name)
    }

    // Reports that the contact mode modal was shown for the given flow.
    fun trackModalLoad(pageTransitionFlow:FlowName) {
        val pageData = PageViewData.Builder()
            .setScreenName(ScreenName.SELECT_CONTACT_MODE_MODAL)
            .setFlowName(pageTransitionFlow)
            .build()
        SessionHolder.register(ModalLoadEvent(pageData))
    }

    /**
     * Reports the tap on two channels: a ButtonTapEvent on the session carrying the flow, and an
     * AnalyticsTracker action keyed by the button label resource and the modal's screen name.
     */
    fun onIAgree(pageTransitionFlow:FlowName) {

        SessionHolder.register(
            ButtonTapEvent(
                AnalyticsEvent2.Builder().setButtonLabel(ActionType.I_AGREE).setFlowName(pageTransitionFlow).build()
            )
        )

        AnalyticsTracker.trackAction(
            R.string.common_bt_i_agree,
            ScreenName.SELECT_CONTACT_MODE_MODAL.value
        )
    }

    /**
     * Same two-channel reporting as onIAgree, with the cancel label instead.
     */
    fun onCancel(pageTransitionFlow:FlowName) {

        SessionHolder.register(
            ButtonTapEvent(
                AnalyticsEvent2.Builder().setButtonLabel(ActionType.CANCEL).setFlowName(pageTransitionFlow).build()
            )
        )

        AnalyticsTracker.trackAction(
            R.string.common_bt_cancel,
            ScreenName.SELECT_CONTACT_MODE_MODAL.value
        )
    }

    /**
     * Unlike onIAgree and onCancel, this registers only the session event and makes no
     * AnalyticsTracker call.
     */
    fun onContinue(pageTransitionFlow:FlowName) {

        SessionHolder.register(
            ButtonTapEvent(
                AnalyticsEvent2.Builder().setButtonLabel(ActionType.CONTINUE).setFlowName(pageTransitionFlow).build()
            )
        )
    }

    private fun showTechnicalError() {
        // Fails before the message is looked up.
        throw UninitializedPropertyAccessException("")
        messageProvider.getString(R.string.technical_error_message)
    }

    private val logTag: String = ""

    /**
     * Removes the source first, so later emissions from the same repository LiveData are ignored
     * and only one result per request is handled. A SUCCESS status sets the selected contact; any
     * other status hands its error to handleErrorInResponse; a null result goes to
     * showTechnicalError.
     */
    private fun processAcceptTermsResult(it: Resource<JsonElement>?,item:Contact) {

        acceptTermsMediator.removeSource(itemsLiveDataSource)
        ConsoleLogger.logInfo(logTag, "processAcceptTermsResponse :: Accept Terms response :: $it")
        if (it != null) {
            if (Resource.Status.SUCCESS == it.status) {
                selectedItemLiveData.value = item
            } else {
                ConsoleLogger.logInfo(logTag, "processAcceptTermsResponse :: Failed to process Accept Terms  :: $it")
                handleErrorInResponse(it.error)
            }
        } else {
            ConsoleLogger.logInfo(logTag, "")
            showTechnicalError()
        }
    }

    /**
     * Lazy so that baseEvents, declared and initialized below this line, is read only on first
     * access, after construction has finished.
     */
    var errorEventsLazy = lazy {
        baseEvents
    }

    private val baseEvents = SingleLiveEvent<NavigationState>()

    /**
     * If updateContact throws, nothing is attached to the mediator and the exception is logged
     * before showTechnicalError runs.
     */
    fun onTermsResponse(item:Contact) {
        try {

            itemsLiveDataSource = repository.updateContact(item.contactId, item)

            acceptTermsMediator.addSource(itemsLiveDataSource) {
                processAcceptTermsResult(it, item)
            }

        } catch (e: Exception) {
            ConsoleLogger.logError(logTag, "", e)
            showTechnicalError()
        }
    }

}
