/*
 * Drives a screen that sets up one alert offering on one card: it loads the card profile, works
 * out which delivery contacts, threshold and push options to show, and saves the changed profile.
 * Call setSelectedCardId first, because it fills the lateinit account id and offering. loadData
 * then observes the repository through the lazyCardList mediator, and each successful result runs
 * the updateState chain, which pushes a series of AlertState values onto the single mediatorData
 * stream. Saving goes createAlert → processAlerts → buildAlertItems and buildAlertDetails →
 * handleSaveResponse. The flags needsRefresh, noDeliveryMethod and phoneNumberAdded carry the
 * phone-number outcome from one load to the next. Companion helpers rebuild text constants at
 * runtime through methods found by reflection and cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.alerts

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonElement
import com.pelvinex.android.common.rest.model.common.ContactType
import com.pelvinex.android.common.utils.AmountFormatter
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.common.utils.TextFormatter
import com.pelvinex.android.vdca.app.alertevents.AlertState
import com.pelvinex.android.vdca.app.by.ContactEvent
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2 as ButtonAnalytics
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5 as LinkAnalytics
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.card2.CardProfile
import com.pelvinex.android.vdca.app.card2.OfferingProperty as ConfigParameter
import com.pelvinex.android.vdca.app.card2.ContactOffering as ContactSubscription
import com.pelvinex.android.vdca.app.card2.OfferingType
import com.pelvinex.android.vdca.app.card2.ServiceOffering
import com.pelvinex.android.vdca.app.codec.DecodeState
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.app.contact.Contact
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.event.LinkTapEvent
import com.pelvinex.android.vdca.app.loader.ReflectionCache
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.address.AppUtils as MaskingUtils
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.wallet.WalletViewModel
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import java.math.BigDecimal
import javax.inject.Inject

/**
 * The injected WalletViewModel is used purely as the data source here: it serves contact loads,
 * saves, deletes, locale, notification status and the current profile. The ResourceHelper turns
 * string resource ids into text.
 */
class UnusualActivityViewModel @Inject constructor(
    private val repository: WalletViewModel,
    private val resourceProvider: ResourceHelper
) : GsmErrorViewModel() {

    /**
     * Set by checkPhoneNumber when the card has no phone contact or only an unverified one. The
     * next successful load clears it and swaps in the refreshed copy of the offering. It is public
     * so that callers outside the class can read or reset it.
     */
    @JvmField
    var needsRefresh = false

    /**
     * Marks that a check once found no phone contact. It is never cleared in this class, so a
     * later check that finds a verified phone reports PhoneNumberAdded instead of the service info
     * text.
     */
    @JvmField
    var noDeliveryMethod = false

    /**
     * Read by loadData, the save path and deleteContact. Any of them throws
     * UninitializedPropertyAccessException if setSelectedCardId has not run yet.
     */
    private lateinit var accountId: String
    /**
     * Set only when the permission callback's codes match and notifications are enabled. Once set,
     * updateState reports push as on without asking the repository.
     */
    private var permissionGranted = false
    /**
     * Assigned only by a successful load. Everything that reads the card (contact lists,
     * eligibility, currency, profile building) must run after that.
     */
    private lateinit var selectedCard: CardProfile
    /**
     * Set once a verified phone is found after the missing-phone state. It lets processAlerts save
     * a non-transaction alert even when the account is not linked.
     */
    private var phoneNumberAdded = false

    lateinit var serviceOffering: ServiceOffering

    /**
     * The card's contacts that the current offering supports, as computed by the last updateState.
     * updateSmsAvailability walks this list.
     */
    private var stateData: List<Contact> = ArrayList()
    /**
     * Fallback threshold text: getThresholdAmount returns "25" when the stored value is empty and
     * the offering is not the low-balance type.
     */
    private var pageSize: Int = 25

    private val titleData = SingleLiveEvent<String>()
    private val snackbarData = SingleLiveEvent<ContactEvent>()
    /**
     * One stream carries every screen state: loading, saving, threshold, description, visibility,
     * dialogs and navigation. A single update can set several values in a row, and the order of
     * those emissions is part of the screen's behaviour.
     */
    private val mediatorData = SingleLiveEvent<AlertState>()
    /**
     * Serves only as the host for repository sources. MediatorLiveData reads its sources only
     * while it has an active observer, so the load and save callbacks run only if the screen
     * observes getLazyCardList.
     */
    private val lazyCardList = MediatorLiveData<CardProfile>()
    private val cardListLive = MutableLiveData<List<Contact>>()
    private val pushEnabledData = SingleLiveEvent<Boolean>()
    private val closeEvent = SingleLiveEvent<Unit>()

    /**
     * These lazy wrappers hand back the eagerly built fields above, so each getter always returns
     * the same instance as the matching field.
     */
    private val lazyDetails = lazy { lazyCardList }
    private val lazyCardListState = lazy { cardListLive }
    private val lazyPushEnabled = lazy { pushEnabledData }
    private val lazyClose = lazy { closeEvent }

    fun getMediatorData(): LiveData<AlertState> = mediatorData

    fun getLazyCardList(): MediatorLiveData<CardProfile> = lazyDetails.value

    fun getLazyClose(): SingleLiveEvent<Unit> = lazyClose.value

    fun getLazyPushEnabled(): SingleLiveEvent<Boolean> = lazyPushEnabled.value

    fun getCardListData(): MutableLiveData<List<Contact>> = lazyCardListState.value

    fun getSnackbarLiveData(): LiveData<ContactEvent> = snackbarData

    fun getAlertsLiveData(): LiveData<String> = titleData

    /**
     * Must be called before loadData and before any save, because it sets the lateinit account id
     * and offering. It also emits the screen title straight away.
     */
    fun setSelectedCardId(cardId: String, offering: ServiceOffering) {
        this.accountId = cardId
        serviceOffering = offering
        updateTitle()
    }

    /**
     * A recognised offering type gives the localised name from its resource. An unknown code falls
     * back to the offering's own description.
     */
    private fun updateTitle() {
        val type = OfferingType.getType(serviceOffering.getOfferingCode())
        titleData.value = if (type != null) {
            resourceProvider.getString(type.getOfferingNameResource())
        } else {
            serviceOffering.getOfferingDescription()
        }
    }

    fun trackScreen(screen: ScreenName) {
        AnalyticsTracker.trackScreen(screen.value)
    }

    /**
     * Ignores results for other request codes. A matching result counts as granted only if
     * notifications are enabled at that moment.
     */
    fun handlePermissionResult(requestCode: Int, expectedCode: Int) {
        if (requestCode == expectedCode) {
            if (!repository.areNotificationsEnabled2) {
                return
            }
            permissionGranted = true
        }
    }

    /**
     * Shows the loading state, then observes the repository's LiveData for the account. Every
     * emission from that source goes through handleAlertResult.
     */
    fun loadData() {
        mediatorData.value = AlertState.Loading(true)
        val data = repository.getContact(accountId)
        lazyCardList.addSource(data) { response ->
            handleAlertResult(response)
        }
    }

    /**
     * Loading is switched off for every emission. Success with data stores the card and rebuilds
     * the screen. Error goes to handleErrorInResponse. Any other status only clears loading.
     */
    private fun handleAlertResult(response: Resource<CardProfile>) {
        mediatorData.value = AlertState.Loading(false)
        if (response.status == Resource.Status.SUCCESS && response.data != null) {
            val card = response.data!!
            selectedCard = card
            if (needsRefresh) {
                needsRefresh = false
                val offerings = card.getServiceOfferings()
                selectRecipient(offerings)
            }
            updateState()
            return
        }
        if (response.status == Resource.Status.ERROR) {
            handleErrorInResponse(response.error)
        }
    }

    // Picks up the refreshed copy of the currently shown service offering.
    private fun selectRecipient(accounts: List<ServiceOffering>) {
        // Compares offering codes ignoring case and stops at the first match. If no offering
        // matches, or the helper reports the list empty, the current offering stays as it is.
        if (DeviceInfoHelper.isNonEmptyCollection(accounts)) {
            for (account in accounts) {
                if (serviceOffering.getOfferingCode().equals(account.getOfferingCode(), ignoreCase = true)) {
                    serviceOffering = account
                    return
                }
            }
        }
    }

    /**
     * Rebuilds the whole screen from selectedCard and serviceOffering, in this order: contact
     * list, push switch, threshold, description, then visibility.
     */
    private fun updateState() {
        stateData = getSupportedContacts(serviceOffering)
        // An empty result is not posted, so the list keeps whatever it showed before.
        if (DeviceInfoHelper.isNonEmptyCollection(stateData)) {
            cardListLive.value = stateData
        }
        // Push state is posted only for offerings that support push. It is false when
        // notifications are off, true when permission was just granted, and otherwise the
        // repository's stored push setting for the offering.
        if (serviceOffering.supportsContactType(ContactType.PUSH)) {
            pushEnabledData.value = if (repository.areNotificationsEnabled2) {
                if (!permissionGranted) repository.isPushEnabled(serviceOffering) else true
            } else {
                false
            }
        }
        // Non-transaction offerings show their raw property value, with no currency symbol and
        // with the first flag false. Transaction alerts go through threshold resolution and
        // currency formatting.
        if (!serviceOffering.isTransactionAlert()) {
            val amount = serviceOffering.getOfferingPropertyValue(serviceOffering.getOfferingCode()).toString()
            mediatorData.value = AlertState.AmountThreshold(false, amount, false, "")
        } else {
            val amount = getThresholdAmount(serviceOffering.getOfferingPropertyValue(serviceOffering.getOfferingCode()))
            val value: String
            // Only a threshold that resolves empty falls back to the constant rebuilt by
            // decodeIndexed.
            if (TextUtils.isEmpty(amount)) {
                val out = arrayOfNulls<Any>(1)
                decodeIndexed(null, "", null, 127 - TextUtils.getOffsetBefore("", 0), out)
                value = (out[0] as String).intern()
            } else {
                value = amount
            }
            // A null from the formatter means no threshold state is emitted for this update.
            // BigDecimal throws NumberFormatException if the text is not numeric.
            val formatted = formatAmount(value)
            if (formatted != null) {
                // A LEFT alignment sets the third flag, which marks a symbol written before the
                // amount. Any other alignment clears it. Both cases pass the same symbol.
                if (formatted.getAlignment() == AmountFormatter.Alignment.LEFT) {
                    mediatorData.value = AlertState.AmountThreshold(true, amount, true, formatted.getSymbol())
                } else {
                    mediatorData.value = AlertState.AmountThreshold(true, amount, false, formatted.getSymbol())
                }
            }
        }
        // The description is emitted after the threshold, and only then are push and SMS
        // visibility worked out.
        mediatorData.value = AlertState.Description(getDescription())
        updatePushVisibility()
    }

    /**
     * For a known offering type on an eligible card, only push visibility is set and SMS
     * availability is not evaluated. Push shows there unless the offering is the unusual-activity
     * type or lacks push support.
     */
    private fun updatePushVisibility() {
        val type = OfferingType.getType(serviceOffering.getOfferingCode())
        if (type != null && selectedCard.isCardEligible()) {
            if (type.getOfferingNameResource() != R.string.prepaid_alert_unusual_activity_title &&
                serviceOffering.supportsContactType(ContactType.PUSH)
            ) {
                mediatorData.value = AlertState.PushVisibility(true)
                return
            }
            mediatorData.value = AlertState.PushVisibility(false)
            return
        }
        updateSmsAvailability()
    }

    /**
     * Three cases. With neither SMS nor phone support, availability is true. With neither email
     * nor push, it is false and the phone is checked. Otherwise each supported contact decides it.
     */
    private fun updateSmsAvailability() {
        if (!serviceOffering.supportsContactType(ContactType.SMS) &&
            !serviceOffering.supportsContactType(ContactType.PHONE_NUMBER)
        ) {
            mediatorData.value = AlertState.SmsAvailability(true)
        } else if (!serviceOffering.supportsContactType(ContactType.EMAIL) &&
            !serviceOffering.supportsContactType(ContactType.PUSH)
        ) {
            mediatorData.value = AlertState.SmsAvailability(false)
            checkPhoneNumber()
        } else {
            // Each non-email contact that is not a verified phone emits false and runs the phone
            // check; every other contact emits true. The last contact's value is the one left
            // standing. For example, [email, unverified phone] emits true, then false plus a
            // check.
            for (contact in stateData) {
                if (!contact.isEmail()) {
                    if (!contact.isPhoneContact() || !contact.isVerified()) {
                        mediatorData.value = AlertState.SmsAvailability(false)
                        checkPhoneNumber()
                        continue
                    }
                }
                mediatorData.value = AlertState.SmsAvailability(true)
            }
        }
        // Whichever SMS case ran, push visibility then follows the offering's push support alone.
        if (serviceOffering.supportsContactType(ContactType.PUSH)) {
            mediatorData.value = AlertState.PushVisibility(true)
            return
        }
        mediatorData.value = AlertState.PushVisibility(false)
    }

    /**
     * Looks at every contact on the card, not only the supported ones, and takes the first phone
     * contact it finds. The result is one of four states: add a number, number added, service
     * info, or verify a number.
     */
    private fun checkPhoneNumber() {
        var phoneContact: Contact? = null
        var verified = false
        var found = false
        for (contact in selectedCard.getContacts()) {
            if (contact.isPhoneContact()) {
                verified = contact.isVerified()
                found = true
                phoneContact = contact
                break
            }
        }
        // With no phone at all, both flags are raised. That makes the next load refresh the
        // offering, and a later verified phone will be reported as newly added.
        if (!found) {
            noDeliveryMethod = true
            needsRefresh = true
            val name = if (OfferingType.getType(serviceOffering.getOfferingCode()) != null) {
                resourceProvider.getString(OfferingType.getType(serviceOffering.getOfferingCode())!!.getOfferingNameResource())
            } else {
                serviceOffering.getOfferingDescription()
            }
            mediatorData.value = AlertState.AddPhoneNumber(name!!)
            return
        }
        // A verified phone that follows an earlier missing-phone state is announced as added and
        // turns SMS on. Otherwise the support text is shown.
        if (verified) {
            if (noDeliveryMethod) {
                phoneNumberAdded = true
                mediatorData.value = AlertState.PhoneNumberAdded
                mediatorData.value = AlertState.SmsAvailability(true)
                return
            }
            mediatorData.value = AlertState.ServiceInfo(getSupportText())
            return
        }
        // An unverified phone asks for verification and passes the found contact along. The flag
        // makes the next load refresh the offering.
        needsRefresh = true
        val name = if (OfferingType.getType(serviceOffering.getOfferingCode()) != null) {
            resourceProvider.getString(OfferingType.getType(serviceOffering.getOfferingCode())!!.getOfferingNameResource())
        } else {
            serviceOffering.getOfferingDescription()
        }
        mediatorData.value = AlertState.VerifyPhoneNumber(name!!, phoneContact)
    }

    /**
     * Known types use their description resource. Others use the offering's own description
     * converted with toString.
     */
    private fun getDescription(): String {
        val type = OfferingType.getType(serviceOffering.getOfferingCode())
        if (type != null) {
            val description = resourceProvider.getString(type.getDescriptionResource())
            return description!!
        }
        return serviceOffering.getOfferingDescription().toString()
    }

    /**
     * Returns without emitting unless the contact is an email with a value, or a phone contact
     * that has a value and is verified.
     */
    fun showContactDetails(contact: Contact) {
        if (!contact.isEmail() || contact.getContactValue().isNullOrEmpty()) {
            if (!contact.isPhoneContact()) {
                return
            }
            if (contact.getContactValue().isNullOrEmpty() || !contact.isVerified()) {
                return
            }
        }
        // Email values go through MaskingUtils.dispatch with a '*' argument, and phone values
        // through TextFormatter.sanitize. The empty branch is there for completeness, since only
        // email or phone contacts get past the guard.
        val displayValue: String = if (contact.isEmail()) {
            MaskingUtils.dispatch(
                arrayOf<Any?>(contact.getContactValue(), '*'), 76616100, -76616095,
                System.currentTimeMillis().toInt()
            ) as String
        } else if (contact.isPhoneContact()) {
            TextFormatter.sanitize(contact.getContactValue())
        } else {
            ""
        }
        val label = resourceProvider.getString(
            if (contact.isEmail()) R.string.alert_delivery_method_email else R.string.alert_delivery_method_txt
        )
        // Subscribed means the offering already has a contact offering for this contact's
        // identifier.
        val subscribed = serviceOffering.hasContactOffering(contact.getIdentifier())
        // Only phone contacts can be removable. It takes a true result from the reflective
        // DeviceInfoHelper check on the value and a card that is not eligible.
        val removable = if (contact.isPhoneContact()) {
            if (DeviceInfoHelper.dispatchReflective(
                    arrayOf<Any?>(contact.getContactValue()), 1264462008, -1264462003,
                    System.currentTimeMillis().toInt()
                ) as Boolean
            ) {
                !selectedCard.isCardEligible()
            } else {
                false
            }
        } else {
            false
        }
        mediatorData.value = AlertState.ContactDetails(displayValue, label!!, subscribed, removable, contact.isPhoneContact())
    }

    /**
     * Emits the close event only when the save succeeded and notifications are disabled. In every
     * other case the screen stays open.
     */
    fun handleSaveResult(success: Boolean) {
        if (success) {
            if (!repository.areNotificationsEnabled2) {
                closeEvent.emit()
            }
        }
    }

    fun back() {
        snackbarData.value = ContactEvent.Back
    }

    fun openCustomerCare() {
        mediatorData.value = AlertState.CustomerCare
    }

    /**
     * The repository's delete LiveData is not observed here. The ContactRemoved state is emitted
     * as soon as the call returns.
     */
    fun removeContact(contact: Contact) {
        deleteContact(contact)
        mediatorData.value = AlertState.ContactRemoved(contact)
    }

    /**
     * Logs the save tap under the unusual-activity flow whatever the outcome. A first-time enable
     * with at least one selected contact stops at the consent dialog; everything else goes on to
     * processAlerts.
     */
    fun createAlert(
        alreadyEnabled: Boolean, accountLinked: Boolean, selectedEmail: List<Contact>,
        onTwoPaymentAlerts: Boolean, screenName: FlowName, flowName: String
    ) {
        val analytics = ButtonAnalytics.Builder()
            .setButtonLabel(ActionType.SAVE)
            .setFlowName(FlowName.UNUSUAL_CARD_ACTIVITY)
            .build()
        SessionHolder.register(ButtonTapEvent(analytics))
        if (!alreadyEnabled) {
            if (DeviceInfoHelper.isNonEmptyCollection(selectedEmail)) {
                mediatorData.value = AlertState.ShowConsent
                return
            }
        }
        processAlerts(accountLinked, selectedEmail, onTwoPaymentAlerts, screenName, flowName)
    }

    /**
     * Three outcomes. An unlinked non-transaction alert without a newly added phone is only logged
     * and dismissed. A transaction alert is saved with a threshold or rejected as invalid. Any
     * other non-transaction alert is saved with threshold 0.
     */
    fun processAlerts(
        accountLinked: Boolean, selectedEmail: List<Contact>,
        onTwoPaymentAlerts: Boolean, screenName: FlowName, flowName: String
    ) {
        if (!accountLinked && !phoneNumberAdded && !serviceOffering.isTransactionAlert()) {
            sendEvent(screenName)
            snackbarData.value = ContactEvent.Dismiss
            return
        }
        if (serviceOffering.isTransactionAlert()) {
            // Kotlin groups && before ||, so the save goes ahead when nothing is selected and a
            // stored threshold exists, or whenever onTwoPaymentAlerts is true.
            if (selectedEmail.isEmpty() &&
                !TextUtils.isEmpty(serviceOffering.getOfferingPropertyValue(serviceOffering.getOfferingCode())) ||
                onTwoPaymentAlerts
            ) {
                buildAlertItems(selectedEmail, screenName)
                sendEvent(screenName)
                // The flowName argument carries the threshold text here. Only when it is empty is
                // the decoded constant used instead.
                var amount = flowName
                if (TextUtils.isEmpty(amount)) {
                    val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val offset = 128 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)
                    val out = arrayOfNulls<Any>(1)
                    decodeIndexed(null, "", null, offset, out)
                    amount = (out[0] as String).intern()
                }
                // Integer.valueOf needs a decimal integer string and throws NumberFormatException
                // otherwise. For example, "50" gives a threshold of 50.
                val threshold = Integer.valueOf(amount)
                buildAlertDetails(selectedEmail, threshold.toInt())
                return
            }
            mediatorData.value = AlertState.InvalidSelection
            return
        }
        // Non-transaction alerts carry no threshold property, so 0 is passed and
        // buildSubscriptions ignores it.
        buildAlertItems(selectedEmail, screenName)
        buildAlertDetails(selectedEmail, 0)
    }

    /**
     * Records one button-tap event describing which channels were saved. On the transaction path
     * this adds to the events from createAlert and sendEvent.
     */
    private fun buildAlertItems(recipients: List<Contact>, screenName: FlowName) {
        val eventBuilder = ButtonAnalytics.Builder()
        eventBuilder.setButtonLabel(ActionType.SAVE)
        eventBuilder.setFlowName(screenName)
        // Each channel field first gets a default rebuilt by decodeLong. The key for each is a
        // platform call's result combined with a constant.
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val smsOffset = 49222 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
        val smsDefault = arrayOfNulls<Any>(1)
        decodeLong("", smsOffset, smsDefault)
        eventBuilder.setText((smsDefault[0] as String).intern())
        val pushOffset = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 49223
        val pushDefault = arrayOfNulls<Any>(1)
        decodeLong("", pushOffset, pushDefault)
        eventBuilder.setPushNotifications((pushDefault[0] as String).intern())
        val emailOffset = 49223 - ExpandableListView.getPackedPositionGroup(0L)
        val emailDefault = arrayOfNulls<Any>(1)
        decodeLong("", emailOffset, emailDefault)
        eventBuilder.setEmail((emailDefault[0] as String).intern())
        // Each recipient overwrites its channel's default with a value from decodeIndexed. SMS and
        // PHONE_NUMBER both write the text field, so the last such recipient wins, and other types
        // are skipped.
        for (recipient in recipients) {
            when (recipient.getContactType()) {
                ContactType.SMS -> {
                    val complexValue = TypedValue.complexToFloat(0)
                    val offset = (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1) + 127
                    val out = arrayOfNulls<Any>(1)
                    decodeIndexed(null, "", null, offset, out)
                    eventBuilder.setText((out[0] as String).intern())
                }
                ContactType.PUSH -> {
                    val offset = (KeyEvent.getMaxKeyCode() shr 16) + 127
                    val out = arrayOfNulls<Any>(1)
                    decodeIndexed(null, "", null, offset, out)
                    eventBuilder.setPushNotifications((out[0] as String).intern())
                }
                ContactType.EMAIL -> {
                    val offset = 127 - Color.blue(0)
                    val out = arrayOfNulls<Any>(1)
                    decodeIndexed(null, "", null, offset, out)
                    eventBuilder.setEmail((out[0] as String).intern())
                }
                ContactType.PHONE_NUMBER -> {
                    val offset = TextUtils.indexOf("", "", 0) + 127
                    val out = arrayOfNulls<Any>(1)
                    decodeIndexed(null, "", null, offset, out)
                    eventBuilder.setText((out[0] as String).intern())
                }
                else -> {}
            }
        }
        SessionHolder.register(ButtonTapEvent(eventBuilder.build()))
    }

    /**
     * Shows the saving state and sends the rebuilt profile for the account. The response comes
     * back through the same mediator used for loading.
     */
    private fun buildAlertDetails(recipients: List<Contact>, paymentCount: Int) {
        mediatorData.value = AlertState.Saving(true)
        val data = repository.saveAlerts(accountId, buildCardProfile(serviceOffering, recipients, paymentCount))
        lazyCardList.addSource(data) { response ->
            handleSaveResponse(response)
        }
    }

    /**
     * Success refreshes the account's group in the instrument repository and shows the success
     * message. Every other status, not only ERROR, goes to handleErrorInResponse.
     */
    private fun handleSaveResponse(response: Resource<JsonElement>) {
        mediatorData.value = AlertState.Saving(false)
        if (response.status == Resource.Status.SUCCESS) {
            repository.instrumentRepository.refreshGroup(accountId)
            val message = resourceProvider.getString(R.string.alerts_success_msg)
            snackbarData.value = ContactEvent.Success(message)
            return
        }
        handleErrorInResponse(response.error)
    }

    /**
     * Logs a save tap tagged with the given flow name rather than the fixed unusual-activity flow.
     */
    private fun sendEvent(screenName: FlowName) {
        val analytics = ButtonAnalytics.Builder()
            .setButtonLabel(ActionType.SAVE)
            .setFlowName(screenName)
            .build()
        SessionHolder.register(ButtonTapEvent(analytics))
    }

    /**
     * Formats the amount with the repository locale and the card's currency code. The true
     * argument is passed straight to AmountFormatter.format.
     */
    private fun formatAmount(amount: String): AmountFormatter.FormattedAmount? {
        val locale = repository.locale
        return AmountFormatter.format(locale, selectedCard.getCurrencyCode(), BigDecimal(amount), true)
    }

    /**
     * Eligible cards offer their eligible contacts and other cards only verified ones. Either list
     * is then filtered by contact types the offering supports, and the result is a new list.
     */
    private fun getSupportedContacts(offering: ServiceOffering): List<Contact> {
        val list = ArrayList<Contact>()
        val contacts = if (selectedCard.isCardEligible()) {
            selectedCard.getEligibleContacts()
        } else {
            selectedCard.getVerifiedContacts()
        }
        for (contact in contacts) {
            if (offering.supportsContactType(contact.getContactType())) {
                list.add(contact)
            }
        }
        return list
    }

    /**
     * A non-empty stored value is returned unchanged. For an empty one, the low-balance type gets
     * a decoded constant and any other type gets pageSize, so an empty value on another type gives
     * "25".
     */
    private fun getThresholdAmount(value: String): String {
        if (!TextUtils.isEmpty(value)) {
            return value
        }
        if (OfferingType.LOW_BALANCE_AMOUNT == OfferingType.getType(serviceOffering.getOfferingCode())) {
            val out = arrayOfNulls<Any>(1)
            decodeIndexed(null, "", null, 127 - View.resolveSize(0, 0), out)
            return (out[0] as String).intern()
        }
        return pageSize.toString()
    }

    /**
     * Builds a new profile that copies the card's identity fields and currency, marks it active,
     * and replaces only the edited offering. Delivery channels are set to null on both the
     * offering and the card.
     */
    private fun buildCardProfile(offering: ServiceOffering, contacts: List<Contact>, threshold: Int): CardProfile {
        val card = CardProfile()
        card.setLastFourDigits(selectedCard.getLastFourDigits())
        card.setAccountNickname(selectedCard.getAccountNickname())
        card.setActive(true)
        card.setCurrencyCode(selectedCard.getCurrencyCode())
        val updated = ServiceOffering()
        updated.setOfferingCode(offering.getOfferingCode())
        updated.setOfferingDescription(offering.getOfferingDescription())
        updated.setContactOfferings(buildSubscriptions(offering, contacts, threshold))
        updated.setSupportedDeliveryChannels(null)
        // The other offerings keep their order and objects. Only entries whose code equals the
        // edited offering's code are swapped for the rebuilt one.
        card.setServiceOfferings(replaceOffering(offering, selectedCard, updated))
        card.setContacts(selectedCard.getContacts())
        // Adds the repository's current profile contact to the list the new card holds, under the
        // conditions in needsPushContact.
        if (needsPushContact(selectedCard, offering, contacts)) {
            card.getContacts().add(repository.currentProfile)
        }
        card.setSupportedDeliveryChannels(null)
        return card
    }

    /**
     * Compares codes exactly, case included, unlike the case-insensitive match in selectRecipient.
     * Every matching entry is replaced, so duplicates all get the updated offering.
     */
    private fun replaceOffering(offering: ServiceOffering, card: CardProfile, updated: ServiceOffering): List<ServiceOffering> {
        val list = ArrayList<ServiceOffering>()
        for (item in card.getServiceOfferings()) {
            if (item.getOfferingCode() == offering.getOfferingCode()) {
                list.add(updated)
                continue
            }
            list.add(item)
        }
        return list
    }

    // A push contact is added when push is newly selected and the card has none saved yet.
    private fun needsPushContact(card: CardProfile, offering: ServiceOffering, contacts: List<Contact>): Boolean {
        // Both the card and the offering must support push, on top of push being selected and not
        // yet saved.
        val pushAvailable = card.supportsContactType(ContactType.PUSH) && offering.supportsContactType(ContactType.PUSH)
        val pushSelected = contacts.any { it.isPush() }
        val pushSaved = card.getContacts().any { it.isPush() }
        return pushAvailable && pushSelected && !pushSaved
    }

    /**
     * One subscription per contact, keyed by the contact identifier, so an empty selection yields
     * an empty list. Only transaction alerts get a single threshold property.
     */
    private fun buildSubscriptions(offering: ServiceOffering, contacts: List<Contact>, threshold: Int): List<ContactSubscription> {
        val list = ArrayList<ContactSubscription>()
        for (contact in contacts) {
            val subscription = ContactSubscription()
            subscription.setContactId(contact.getIdentifier())
            if (offering.isTransactionAlert()) {
                val offeringId = offering.getOfferingCode()
                subscription.setOfferingProperties(listOf(buildParameter(offeringId, threshold)))
            }
            list.add(subscription)
        }
        return list
    }

    /**
     * The low-balance type keys the property by the offering code. Every other type uses a decoded
     * property name. The value is the threshold in decimal, so 25 becomes "25".
     */
    private fun buildParameter(key: String, value: Int): ConfigParameter {
        if (OfferingType.LOW_BALANCE_AMOUNT == OfferingType.getType(key)) {
            return ConfigParameter(key, value.toString())
        }
        val offset = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 21803
        val out = arrayOfNulls<Any>(1)
        decodeLong("", offset, out)
        val name = (out[0] as String).intern()
        return ConfigParameter(name, value.toString())
    }

    /**
     * Returns the repository's LiveData for the delete on this account. The only caller here does
     * not observe it.
     */
    private fun deleteContact(contact: Contact): LiveData<Resource<JsonElement>> {
        return repository.deleteContact(contact, accountId)
    }

    /**
     * Compares the stored country code with two decoded codes. The first match picks one short
     * service-info string, the second match picks the other, and no match gives an empty string.
     */
    private fun getSupportText(): String {
        val firstCountry = arrayOfNulls<Any>(1)
        decodeLong("", 43759 - TextUtils.getTrimmedLength(""), firstCountry)
        val additionalInfo: String
        if ((firstCountry[0] as String).intern() == AppState.getInstance().getLocalStore().getCountryCode()) {
            additionalInfo = resourceProvider.getString(R.string.unusual_activity_short_service_info_united_states)
        } else {
            val secondCountry = arrayOfNulls<Any>(1)
            decodeIndexed(null, "", null, 127 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), secondCountry)
            additionalInfo = if ((secondCountry[0] as String).intern() ==
                AppState.getInstance().getLocalStore().getCountryCode()
            ) {
                resourceProvider.getString(R.string.unusual_activity_short_service_info_canada)
            } else {
                ""
            }
        }
        // Fills the unusual-activity template with the customer-support text first and the
        // country-specific info second, in that order.
        return String.format(
            resourceProvider.getString(R.string.tc_prepaid_unusual_activity),
            resourceProvider.getString(R.string.customer_support),
            additionalInfo
        )
    }

    /**
     * Logs the privacy link tap under the unusual-activity flow, then asks the screen to open
     * privacy settings.
     */
    fun openPrivacySettings() {
        val analytics = LinkAnalytics.Builder()
            .setLinkLabel(AnalyticsAction.PRIVACY)
            .setFlow(FlowName.UNUSUAL_CARD_ACTIVITY)
            .build()
        SessionHolder.register(LinkTapEvent(analytics))
        mediatorData.value = AlertState.OpenPrivacy
    }

    /**
     * Logs the carriers link tap the same way, then asks the screen to open the supported-carriers
     * view.
     */
    fun openSupportedCarriers() {
        val analytics = LinkAnalytics.Builder()
            .setLinkLabel(AnalyticsAction.VIEW_SUPPORTED_CARRIERS)
            .setFlow(FlowName.UNUSUAL_CARD_ACTIVITY)
            .build()
        SessionHolder.register(LinkTapEvent(analytics))
        mediatorData.value = AlertState.OpenSupportedCarriers
    }

    /**
     * Helpers that rebuild strings at runtime. Each step is a static method loaded through
     * ReflectionCache and stored in its methods map under an integer key, so the lookup runs only
     * once per key.
     */
    companion object {
        /**
         * The key bytes feed decodeName. Every reflective lookup reads the first byte as the seed
         * for the method name.
         */
        private val keyBytes: ByteArray? = byteArrayOf()
        private val keyOffset = 42
        private val charTable: CharArray? = charArrayOf()
        private val seed = 1445548099
        private val useCharSource = true
        private val useByteSource = true
        /**
         * Combined with a second constant by XOR, this key is applied to every value that the
         * first reflective step returns in decodeLong.
         */
        private val longKey = 2287819782623193979L

        // Decodes an encoded string; the cipher steps are looked up by reflection and cached.
        private fun decodeLong(encoded: String?, key: Int, out: Array<Any?>) {
            // The first pass turns each character into a long through one reflective method and
            // then advances the shared state through another. The second pass turns each long back
            // into a character. A null input fails at the non-null assertion.
            val chars = encoded?.toCharArray()
            val state = DecodeState()
            state.key = key
            val length = chars!!.size
            val values = LongArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val position = state.index
                val current = chars[state.index]
                val value: Long
                try {
                    // A cache miss loads the class by computed arguments, builds the method name
                    // with decodeName and stores the Method, so later characters reuse it.
                    var method = ReflectionCache.methods.get(-1316029800)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            View.getDefaultSize(0, 0) + 312,
                            34 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            (View.getDefaultSize(0, 0) + 27612).toChar()
                        ) as Class<*>
                        val nameStart = (keyOffset - 4).toByte()
                        val nameSeed = (keyBytes!![0] - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameStart.toShort(), nameSeed, nameSeed, name)
                        method = type.getMethod(
                            name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                        ReflectionCache.methods.put(-1316029800, method)
                    }
                    value = (method as Method).invoke(null, current.code, state, state) as Long
                } catch (e: Throwable) {
                    // Reflection wraps failures in InvocationTargetException, so the cause is
                    // rethrown to surface the method's own exception.
                    throw e.cause ?: e
                }
                // The value is stored at the index read before the call, because the advancing
                // method moves state.index afterwards.
                values[position] = value xor (longKey xor 0x9c04dede05516d4L)
                try {
                    var method = ReflectionCache.methods.get(-1786619497)
                    if (method == null) {
                        val classId = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1855
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        val type = ReflectionCache.loadClass(
                            classId,
                            (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 34,
                            (TextUtils.indexOf("", "") + 27146).toChar()
                        ) as Class<*>
                        val nameSeed = (keyBytes!![0] - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(35, nameSeed, nameSeed, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = CharArray(length)
            state.index = 0
            // Neither loop changes state.index itself. Each ends only because the invoked method
            // moves the index forward.
            while (state.index < chars.size) {
                result[state.index] = values[state.index].toInt().toChar()
                try {
                    var method = ReflectionCache.methods.get(-1786619497)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            1854 - TextUtils.indexOf("", '0', 0, 0),
                            TextUtils.indexOf("", '0', 0, 0) + 36,
                            ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 27146).toChar()
                        ) as Class<*>
                        val nameSeed = (keyBytes!![0] - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(35, nameSeed, nameSeed, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result)
        }

        // Decodes a string by reversed lookup into the character table.
        private fun decodeIndexed(codes: IntArray?, byteSource: String?, charSource: String?, offset: Int, out: Array<Any?>) {
            // Reads characters through a table that may first be remapped, applies a reflectively
            // computed shift, and writes the result to out[0] in reverse order.
            val chars = charSource?.toCharArray()
            if (byteSource == "") { out[0] = ""; return }
            val bytes = if (byteSource != null) (byteSource as java.lang.String).getBytes("") else null
            val range = IndexRange()
            // When a table exists, every entry is passed through one reflective method and the
            // remapped copy replaces it. The static charTable is left as it was.
            var table = charTable
            if (table != null) {
                val length = table.size
                val decoded = CharArray(length)
                for (i in 0 until length) {
                    val current = table[i]
                    val value: Char
                    try {
                        var method = ReflectionCache.methods.get(844744935)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                View.combineMeasuredStates(0, 0) + 1570,
                                ExpandableListView.getPackedPositionGroup(0L) + 36,
                                (2972 - ImageFormat.getBitsPerPixel(0)).toChar()
                            ) as Class<*>
                            val nameSeed = (keyBytes!![0] - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(54, nameSeed, nameSeed, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(844744935, method)
                        }
                        value = (method as Method).invoke(null, current.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[i] = value
                }
                table = decoded
            }
            val shift: Int
            try {
                var method = ReflectionCache.methods.get(843897544)
                if (method == null) {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val type = ReflectionCache.loadClass(
                        1642 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                        (ViewConfiguration.getEdgeSlop() shr 16) + 35,
                        ((ViewConfiguration.getLongPressTimeout() shr 16) + 500).toChar()
                    ) as Class<*>
                    val nameSeed = (keyBytes!![0] - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(nameSeed.toShort(), nameSeed, nameSeed, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(843897544, method)
                }
                // The shift comes from a reflective method applied to seed. It is subtracted from
                // every looked-up character.
                shift = (method as Method).invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // With useByteSource set, the byte path is taken first. Each output position i reads
            // the input from the end, so with length 3, position 0 uses bytes[2] plus offset as
            // the table index.
            if (useByteSource) {
                range.length = bytes!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    result[range.index] =
                        (table!![bytes[range.length - 1 - range.index] + offset].code - shift).toChar()
                    try {
                        var method = ReflectionCache.methods.get(-1148378032)
                        if (method == null) {
                            val classId = 68 - ExpandableListView.getPackedPositionChild(0L)
                            val classSize = TextUtils.indexOf("", '0', 0) + 35
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            method = (ReflectionCache.loadClass(
                                classId, classSize,
                                (52708 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // The character path works the same way but subtracts the offset from each character
            // code before the table lookup.
            if (useCharSource) {
                range.length = chars!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    result[range.index] =
                        (table!![chars[range.length - 1 - range.index].code - offset].code - shift).toChar()
                    try {
                        var method = ReflectionCache.methods.get(-1148378032)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                TextUtils.getTrimmedLength("") + 69,
                                34 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            range.length = codes!!.size
            val result = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                result[range.index] = (table!![codes[range.length - 1 - range.index] - offset].code - shift).toChar()
                // Unlike the other two paths, the integer-code path advances its index directly
                // instead of through a reflective call.
                range.index++
            }
            out[0] = String(result)
        }

        // Builds the name of a cipher method from the key bytes.
        private fun decodeName(start: Short, indexSeed: Byte, lengthSeed: Byte, out: Array<Any?>) {
            // Builds a byte array of length 1 - 3 × lengthSeed. The first byte is start + 67, and
            // each later byte adds the next key byte, starting from index 4 - 2 × indexSeed. With
            // lengthSeed -2 the array holds 7 bytes and the loop stops after position 6.
            var index = 4 - indexSeed * 2
            val source = keyBytes
            val scaled = lengthSeed * 3
            var value = start + 67
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position = -1
            if (source == null) {
                index++
                value += last
            }
            while (true) {
                position++
                result[position] = value.toByte()
                if (position == last) {
                    // The two-argument java.lang.String constructor uses 0 as the high byte, so
                    // each byte becomes one character in the range 0 to 255.
                    out[0] = java.lang.String(result, 0)
                    return
                }
                val step = source!![index]
                index++
                value += step
            }
        }
    }
}
