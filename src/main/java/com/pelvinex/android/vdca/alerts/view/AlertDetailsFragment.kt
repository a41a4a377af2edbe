/*
 * Runs a screen where the user picks which contacts and whether push notifications receive
 * unusual-activity alerts, can set a currency threshold, and then saves. The view model drives the
 * screen. Observers registered in onViewCreated receive the contact list, the push state and a
 * stream of ScreenState events. Each event shows or hides views, adds a contact row, or starts
 * another activity. Each checkbox stores its first checked state in its tag, so hasUnsavedChanges
 * can compare it with the current state, and collectSelectedAlerts maps checked rows back to
 * alertItems by position. The companion builds the fragment with a bundle key produced by helpers
 * that look up reflective methods and cache them in MethodRegistry.
 */
package com.pelvinex.android.vdca.alerts.view

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.text.AndroidCharacter
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.pelvinex.android.common.utils.AccessibilityHelper
import com.pelvinex.android.common.utils.AlertUtils
import com.pelvinex.android.common.utils.HyperlinkTextHelper
import com.pelvinex.android.common.utils.LegalTexts
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.common.utils.ViewUtils
import com.pelvinex.android.common.views.ProgressButton
import com.pelvinex.android.vdca.app.alerts.UnusualActivityViewModel
import com.pelvinex.android.vdca.app.locator.ActionFragment
import com.pelvinex.android.vdca.app.alertevents.AlertState as ScreenState
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.component.FeatureComponent
import com.pelvinex.android.vdca.app.contact.Contact
import com.pelvinex.android.vdca.app.model.legal.LegalTab
import com.pelvinex.android.vdca.app.runtime.MethodRegistry
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.PairCipherState
import com.pelvinex.android.vdca.app.util.StreamCipherState
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel as ValidationTrigger
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vmcp.activities.AddContactActivity
import com.pelvinex.android.vmcp.activities.LegalActivity
import com.pelvinex.android.vmcp.activities.VerifyContactActivity
import com.pelvinex.android.vmcp.views.DialogFactory
import com.pelvinex.android.vmcp.views.FloatLabelLayout
import com.pelvinex.android.vmcp.views.FrameLayoutViewGroup
import com.pelvinex.android.vmcp.views.TextViewLink
import com.pelvinex.android.vmcp.views.ValidatableEditText
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * The lateinit views are bound in onCreateView and read by every later callback. viewModel is read
 * in onViewCreated and onResume, so it must be assigned before the view is created.
 */
class AlertDetailsFragment : ActionFragment() {

    /**
     * Public and lateinit. observeViewModel subscribes to it first thing in onViewCreated, so any
     * access before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: UnusualActivityViewModel
    /**
     * Replaced on every card-list emission. collectSelectedAlerts indexes it by row position, so
     * rows in alertRowContainer must be added in the same order and number as these items.
     */
    lateinit var alertItems: List<Contact>
    /**
     * Read from the fragment arguments in onViewCreated. It is passed unchanged to
     * AddContactActivity and VerifyContactActivity when the matching screen events arrive.
     */
    lateinit var alertContact: String

    /**
     * The threshold input. It is validated on each save tap, and its raw text is sent along with
     * the validation result.
     */
    private lateinit var thresholdAmountField: ValidatableEditText
    /**
     * Push opt-in. Its tag holds the checked state from the first setPushChecked call, which
     * hasUnsavedChanges uses as the baseline.
     */
    private lateinit var pushCheckBox: CheckBox
    /**
     * Holds one inflated row per contact. It is cleared in setAlerts and filled by addAlertRow in
     * response to ContactDetails events.
     */
    private lateinit var alertRowContainer: ViewGroup
    private lateinit var pushNotifyGroup: FrameLayoutViewGroup
    private lateinit var saveButton: ProgressButton
    private lateinit var subtitleText: TextView
    private lateinit var thresholdTitleText: TextView
    private lateinit var thresholdLayout: FloatLabelLayout
    private lateinit var currencySymbolLeft: TextView
    private lateinit var currencySymbolRight: TextView
    /**
     * The terms-agreement block. The Saving branch checks its visibility to decide whether
     * saveWithTermsButton shows loading.
     */
    private lateinit var unusualAlertView: View

    private lateinit var newMobileGroup: ViewGroup
    private lateinit var addMobileText: TextView
    private lateinit var saveWithTermsButton: ProgressButton
    private lateinit var loader: ProgressBar
    private lateinit var sendAlertToText: TextView
    private lateinit var tcAgreementGroup: ViewGroup
    /**
     * A shared button. setOnTermsRowClicked and showUnverifiedMobile each replace its text and
     * click listener, so the last event to arrive decides what it does.
     */
    private lateinit var addVerifyButton: ProgressButton
    private lateinit var acceptCheckBox: CheckBox
    private lateinit var tcLink: TextViewLink
    private lateinit var carriersLink: TextViewLink
    /**
     * Receives the combined accessibility text built in updatePushDescription, not the checkbox's
     * own description.
     */
    private lateinit var pushContainer: ViewGroup

    /**
     * Runs before any view exists. Injection through FeatureComponent is the only setup done here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getInjected(FeatureComponent::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        // Every lookup uses !!, so a layout that lacks any of these ids fails with a
        // NullPointerException at inflation instead of later.
        return inflater.inflate(R.layout.fragment_alerts_details, container, false).also { it ->
            thresholdAmountField = it.findViewById<ValidatableEditText>(R.id.etThresholdAmount)!!
            pushNotifyGroup = it.findViewById<FrameLayoutViewGroup>(R.id.pushNotifyViewGroup)!!
            pushCheckBox = it.findViewById<CheckBox>(R.id.cbPushNotify)!!
            alertRowContainer = it.findViewById<ViewGroup>(R.id.llEmailAddressAndPhoneContainer)!!
            saveButton = it.findViewById<ProgressButton>(R.id.saveBtn)!!
            subtitleText = it.findViewById<TextView>(R.id.tvSubtitleTransactionAlert)!!
            thresholdTitleText = it.findViewById<TextView>(R.id.tvThresholdTitle)!!
            thresholdLayout = it.findViewById<FloatLabelLayout>(R.id.fllThresholdAmount)!!
            currencySymbolLeft = it.findViewById<TextView>(R.id.tvCurrencySymbolLeft)!!
            currencySymbolRight = it.findViewById<TextView>(R.id.tvCurrencySymbolRight)!!
            unusualAlertView = it.findViewById<View>(R.id.includeUnusualAlertAddMobile)!!
            newMobileGroup = it.findViewById<ViewGroup>(R.id.includeUnusualAlertAddNewMobile)!!
            addMobileText = it.findViewById<TextView>(R.id.tvUnusualAlertAddMobile)!!
            saveWithTermsButton = it.findViewById<ProgressButton>(R.id.saveWithTermsBtn)!!
            loader = it.findViewById<ProgressBar>(R.id.pbLoader)!!
            sendAlertToText = it.findViewById<TextView>(R.id.tvSendAlertTo)!!
            tcAgreementGroup = it.findViewById<ViewGroup>(R.id.llTCAgreement)!!
            addVerifyButton = it.findViewById<ProgressButton>(R.id.addVerifyBtn)!!
            acceptCheckBox = it.findViewById<CheckBox>(R.id.cbAccept)!!
            tcLink = it.findViewById<TextViewLink>(R.id.tvAcceptTcLink)!!
            carriersLink = it.findViewById<TextViewLink>(R.id.tvCarriersLink)!!
            pushContainer = it.findViewById<ViewGroup>(R.id.rlPushNotifyContainer)!!
        }
    }

    /**
     * Order matters. Observers are registered first, then alertContact is read, then listeners are
     * attached, so no listener fires before the view model subscriptions exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        arguments?.let { args ->
            val keyHolder = arrayOfNulls<Any?>(1)
            // The argument key is produced into a one-slot holder. newInstance writes the value
            // under the key from decodeStreamString, so both decoders must give the same text.
            decodeString("", 1 - TextUtils.getOffsetAfter("", 0), keyHolder)
            // The !! means a fragment created without that argument, or with a null value, fails
            // here on view creation.
            alertContact = args.getString((keyHolder[0] as String).intern())!!
        }
        setupListeners()

        // Shows the soft keyboard while the threshold field has focus and hides it on blur.
        thresholdAmountField.setOnFocusChangeListener { v, hasFocus ->
            ViewUtils.showOrHideKeyboard(v, hasFocus)
        }
    }

    /**
     * Reloads on every resume, so coming back from the add-contact, verify or legal activities
     * refreshes the rows and push state.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadData()
    }

    private fun setupListeners() {
        // The custom touch listener is attached only when touch exploration is on. In that mode a
        // touch on the push group toggles the checkbox and announces the new state.
        if (AccessibilityHelper.isTouchExplorationEnabled(context)) {
            pushNotifyGroup.setAccessibilityViewTouchListener {
                toggleCheckBox(pushCheckBox)
            }
        }
        // Every change, whether from the user, setPushChecked or showNotificationsDialog, is
        // forwarded to the view model and rebuilds the push description.
        pushCheckBox.setOnCheckedChangeListener { _, isChecked ->
            setPushNotifyChecked(this, isChecked)
        }
        pushNotifyGroup.accessibilityDelegate = AccessibilityHelper.createActionDelegate(
                getString(R.string.double_tap_to_toggle))
        // The plain save path. saveWithTermsButton has its own listener, set in
        // showTermsAgreement.
        saveButton.setOnClickListener {
            collectAndSave(this)
        }
    }

    private fun observeViewModel() {
        // The observer body is empty. Subscribing alone keeps this LiveData active for the view
        // lifecycle.
        viewModel.getLazyCardList().observe(viewLifecycleOwner, Observer<Any?> { })
        // Each emission rebuilds all contact rows through setAlerts. A null emission throws
        // because of the !!.
        val alertsModel = viewModel
        @Suppress("UNCHECKED_CAST")
        alertsModel.getCardListData()
                .observe(viewLifecycleOwner, Observer<List<Contact>?> { setAlerts(it!!) })
        // A close event opens the turn-on-notifications dialog instead of leaving the screen
        // directly.
        viewModel.getLazyClose().observe(viewLifecycleOwner, Observer<Unit> { showNotificationsDialog() })
        val pushModel = viewModel
        @Suppress("UNCHECKED_CAST")
        pushModel.getLazyPushEnabled()
                .observe(viewLifecycleOwner, Observer<Boolean?> { setPushChecked(it!!) })
        observeAlertState()
    }

    /**
     * Flips the box, which fires its checked-change listener, and then has accessibility services
     * announce the new state.
     */
    private fun toggleCheckBox(checkBox: CheckBox) {
        checkBox.isChecked = !checkBox.isChecked
        AccessibilityHelper.announceCheckedState(checkBox)
    }

    /**
     * Takes the fragment explicitly, though it is always called with this. It reports the new push
     * choice and refreshes the spoken description.
     */
    private fun setPushNotifyChecked(fragment: AlertDetailsFragment, checked: Boolean) {
        fragment.viewModel.handleSaveResult(checked)
        fragment.updatePushDescription()
    }

    /**
     * Argument order is: dirty flag, selected contacts, threshold validation result, flow, raw
     * threshold text. validate runs at tap time, so any error is shown even when the view model
     * ignores it.
     */
    private fun collectAndSave(fragment: AlertDetailsFragment) {
        fragment.viewModel.processAlerts(
                fragment.hasUnsavedChanges(),
                fragment.collectSelectedAlerts(),
                fragment.thresholdAmountField.validate(ValidationTrigger.SUBMIT_BUTTON_TAP),
                FlowName.MANAGE_ALERTS,
                fragment.thresholdAmountField.text.toString())
    }

    private fun observeAlertState() {
        // Each ScreenState subtype updates only its own views. Any other subtype, or null, falls
        // through to the else branch and does nothing.
        viewModel.getMediatorData().observe(viewLifecycleOwner, Observer<ScreenState?> { event ->
            when (event) {
                is ScreenState.Description -> {
                    subtitleText.text = event.text
                    // Lets the root view take focus in touch mode once the subtitle is set.
                    view?.isFocusableInTouchMode = true
                }
                is ScreenState.AmountThreshold -> {
                    // A non-configurable threshold hides the title and input together and leaves
                    // the amount and symbols untouched.
                    thresholdTitleText.visibility = if (event.configurable) View.VISIBLE else View.GONE
                    thresholdLayout.visibility = if (event.configurable) View.VISIBLE else View.GONE
                    if (event.configurable) {
                        setThresholdAmount(event.amount.orEmpty())
                        // Exactly one of the two symbol views is visible. Both get the same text,
                        // so switching sides later needs no second update.
                        currencySymbolLeft.visibility = if (event.symbolOnLeft) View.VISIBLE else View.GONE
                        currencySymbolLeft.text = event.symbol
                        currencySymbolRight.visibility = if (!event.symbolOnLeft) View.VISIBLE else View.GONE
                        currencySymbolRight.text = event.symbol
                        thresholdAmountField.setCurrencySymbolForAccessibility(event.symbol)
                    }
                }
                is ScreenState.SmsAvailability -> {
                    saveButton.visibility = if (event.available) View.VISIBLE else View.GONE
                }
                is ScreenState.PushVisibility -> {
                    pushNotifyGroup.visibility = if (event.visible) View.VISIBLE else View.GONE
                    // Applies the current checked state again. This refreshes the description and
                    // sets the baseline tag if it was never set.
                    setPushChecked(pushCheckBox.isChecked)
                }
                is ScreenState.AddPhoneNumber -> {
                    setOnTermsRowClicked(event.alertName)
                }
                is ScreenState.VerifyPhoneNumber -> {
                    showUnverifiedMobile(event.alertName, event.contact)
                }
                is ScreenState.CustomerCare -> {
                    // Builds the intent extra with decodePairString into a one-slot holder, then
                    // starts AddContactActivity with alertContact and the flag true.
                    val context = getVMCPContext()
                    val contact = alertContact
                    val extraHolder = arrayOfNulls<Any?>(1)
                    decodePairString(View.getDefaultSize(0, 0) + 16, "",
                            (TextUtils.getTrimmedLength("") + 52).toByte(), extraHolder)
                    startActivity(AddContactActivity.createIntent(context, contact, true,
                            (extraHolder[0] as String).intern()))
                }
                is ScreenState.ContactRemoved -> {
                    // Starts verification for the removed contact's value and identifier under
                    // request code 1000.
                    startActivityForResult(VerifyContactActivity.createIntent(getVMCPContext(), alertContact,
                            event.contact.contactValue, event.contact.identifier), 1000)
                }
                is ScreenState.PhoneNumberAdded -> {
                    hideUnusualAlert()
                }
                is ScreenState.ServiceInfo -> {
                    showTermsAgreement(event.text)
                }
                is ScreenState.ShowConsent -> {
                    showTcError()
                }
                is ScreenState.InvalidSelection -> {
                    // Moves focus to the threshold field after a delay, so its validation error is
                    // in view.
                    focusWithDelay(thresholdAmountField)
                }
                is ScreenState.ContactDetails -> {
                    // The view model emits one event per contact requested in setAlerts.
                    // event.removable goes to the isMobileNumber parameter and event.isSms to
                    // spoken.
                    addAlertRow(event.displayValue, event.label, event.subscribed, event.removable, event.isSms)
                }
                is ScreenState.Saving -> {
                    // Only a button that is visible at event time gets the loading state, so a
                    // hidden button never shows a spinner.
                    if (saveButton.visibility == View.VISIBLE) {
                        saveButton.setLoadingState(event.saving)
                    }
                    if (unusualAlertView.visibility == View.VISIBLE) {
                        saveWithTermsButton.setLoadingState(event.saving)
                    }
                }
                is ScreenState.Loading -> {
                    // Loading hides every section. The restore branch does not show the threshold
                    // views or pushNotifyGroup again; those depend on later AmountThreshold and
                    // PushVisibility events.
                    if (event.loading) {
                        loader.visibility = View.VISIBLE
                        subtitleText.visibility = View.GONE
                        thresholdLayout.visibility = View.GONE
                        thresholdTitleText.visibility = View.GONE
                        sendAlertToText.visibility = View.GONE
                        pushNotifyGroup.visibility = View.GONE
                        saveButton.visibility = View.GONE
                        unusualAlertView.visibility = View.GONE
                        tcAgreementGroup.visibility = View.GONE
                        newMobileGroup.visibility = View.GONE
                    } else {
                        loader.visibility = View.GONE
                        subtitleText.visibility = View.VISIBLE
                        sendAlertToText.visibility = View.VISIBLE
                        saveButton.visibility = View.VISIBLE
                        unusualAlertView.visibility = View.VISIBLE
                        tcAgreementGroup.visibility = View.VISIBLE
                        newMobileGroup.visibility = View.VISIBLE
                    }
                }
                is ScreenState.OpenPrivacy -> {
                    // Opens the legal screen on the terms tab.
                    openLegal(this)
                }
                is ScreenState.OpenSupportedCarriers -> {
                    showCarriersDialog()
                }
                else -> Unit
            }
        })
    }

    /**
     * Clears existing rows before asking for details, so a repeated list emission does not
     * duplicate rows. Rows arrive afterward as ContactDetails events.
     */
    private fun setAlerts(alerts: List<Contact>)  {
        alertItems = alerts
        alertRowContainer.removeAllViews()
        alerts.forEach { item -> viewModel.showContactDetails(item)}
    }

    /**
     * The description is rebuilt before the state is set. The tag is written only when it is null,
     * so later calls keep the first value as the unsaved-changes baseline.
     */
    private fun setPushChecked(value: Boolean)  {
        updatePushDescription()
        pushCheckBox.isChecked = value
        // Setting isChecked fires the change listener whenever the value differs, so calling this
        // also reports the state to handleSaveResult.
        pushCheckBox.contentDescription = getString(R.string.alert_delivery_method_push_notification)
        if (pushCheckBox.tag == null) pushCheckBox.tag = pushCheckBox.isChecked
    }

    /**
     * Inflates one row, fills its title and detail, stores the initial checked state in the
     * checkbox tag, and appends the row to alertRowContainer.
     */
    private fun addAlertRow(detail: String, title: String, enabled: Boolean, isMobileNumber: Boolean, spoken: Boolean) {
        val inflater = LayoutInflater.from(context)
        // Inflated with a null parent and then added, so the row's own layout parameters from XML
        // are not applied against the container.
        val rowView: FrameLayoutViewGroup =  inflater.inflate(R.layout.list_item_alerts_contact_prepaid, null) as FrameLayoutViewGroup
        val row: View = rowView.findViewById<View>(R.id.rlAlertRowItemContainer)!!
        val titleTextView = row.findViewById<View>(R.id.tvAlertRowItemTitle) as TextView
        titleTextView.text = title

        row.contentDescription = title + " " + getString(R.string.alert_delivery_method_at) + " " + detail
        val detailTextView = row.findViewById<View>(R.id.tvAlertRowItem) as TextView
        detailTextView.text = detail

        val checkBox = row.findViewById<View>(R.id.cbAlertRowItem) as CheckBox
        checkBox.isChecked = enabled
        // The baseline that hasUnsavedChanges compares against. Example: a row added checked, then
        // unchecked by the user, gives tag true and isChecked false, which counts as a change.
        checkBox.tag = checkBox.isChecked

        rowView.accessibilityDelegate = AccessibilityHelper.createActionDelegate(
                getString(R.string.double_tap_to_toggle))

        // This final description replaces the one set above. For spoken rows the detail first goes
        // through splitAndReplace.
        row.contentDescription = if (spoken) {
            title + " " + AccessibilityHelper.splitAndReplace(detail)
        } else {
            "$title $detail"
        }

        // Disables the title, detail and checkbox, so the user cannot change this row's choice.
        if (isMobileNumber) {
            titleTextView.isEnabled = false
            detailTextView.isEnabled = false
            checkBox.isEnabled = false
        }
        // As with push, a touch on the row toggles its checkbox only when touch exploration is on.
        if (AccessibilityHelper.isTouchExplorationEnabled(context)) {
            rowView.setAccessibilityViewTouchListener {toggleCheckBox(checkBox)}
        }
        alertRowContainer.addView(rowView)
    }

    /**
     * Walks the rows in order and adds the matching alertItems entry for each checked box, then
     * appends a push contact if push is checked. Example: three rows with rows 0 and 2 checked and
     * push checked gives alertItems[0], alertItems[2] and a push contact.
     */
    private fun collectSelectedAlerts(): List<Contact> {
        val selectedAlerts = ArrayList<Contact>()

        for (i in 0 until alertRowContainer.childCount) {
            val rowView = alertRowContainer.getChildAt(i)
            val alertCheckBox = rowView.findViewById<View>(R.id.cbAlertRowItem) as CheckBox

            if (alertCheckBox.isChecked) {
                // Relies on row i having been built from alertItems[i]. A row count larger than
                // the list throws IndexOutOfBoundsException.
                selectedAlerts.add(alertItems[i])
            }
        }
        if (pushCheckBox.isChecked) {
            // The push entry is built from the value read from SecureStore, not from any row.
            selectedAlerts.add(Contact.createPushContact(SecureStore.readNote()))
        }
        return selectedAlerts
    }

    /**
     * Returns true at the first checkbox whose state differs from its tag. Push is checked first,
     * and only while it is enabled.
     */
    private fun hasUnsavedChanges(): Boolean {
        // Check push notification
        if (pushCheckBox.isEnabled) {
            // A null tag fails the Boolean cast. setPushChecked is the only place here that sets
            // it.
            val isPushToggled = pushCheckBox.tag as Boolean != pushCheckBox.isChecked
            if (isPushToggled) {
                return true
            }
        }

        // Check all contact rows
        for (i in 0 until alertRowContainer.childCount) {
            val rowView = alertRowContainer.getChildAt(i)
            val emailCheckBox = rowView.findViewById<CheckBox>(R.id.cbAlertRowItem)
            // Every row's tag is set in addAlertRow, so the cast is safe for rows added through
            // that path only.
            if (emailCheckBox!!.tag as Boolean != emailCheckBox!!.isChecked) {
                return true
            }
        }
        return false
    }

    /**
     * Wires both link views to view model actions and renders their resource HTML. The trailing
     * lambdas are empty.
     */
    private fun bindLinks() {
        tcLink.setOnClickListener { viewModel.openPrivacySettings() }
        HyperlinkTextHelper.setResourceHtmlWithLinks(
                tcLink, R.string.tc_prepaid_unusual_activity_privacy) { }

        carriersLink.setOnClickListener { viewModel.openSupportedCarriers() }
        HyperlinkTextHelper.setResourceHtmlWithLinks(
                carriersLink, R.string.tc_prepaid_unusual_activity_supported_carriers) { }
    }

    /**
     * Shows a generic information dialog with fixed title and message resources.
     */
    private fun showCarriersDialog() {
        val dialog = DialogFactory.create(
                DialogFactory.DialogType.GENERIC_INFORMATION_DIALOG, activity)
        dialog.setTitle(R.string.tc_prepaid_supported_carriers_dialog_title)
        dialog.setMessage(getString(R.string.tc_prepaid_supported_carriers_dialog_message))
        dialog.show()
    }

    /**
     * Unchecking push first fires the change listener, which reports false to the view model
     * before the dialog appears.
     */
    private fun showNotificationsDialog() {
        pushCheckBox.isChecked = false
        val dialog = DialogFactory.create(
                DialogFactory.DialogType.TURN_ON_APP_NOTIFICATIONS_DIALOG,
                getVMCPContext())
        // The dialog's buttons exist only once it is shown, so they are wired in the show
        // listener.
        dialog.setOnShowListener {
            bindTurnOnDialog(dialog, this, it)
        }
        dialog.show()
    }

    /**
     * The positive button sends the view model back and then dismisses the dialog. The negative
     * button only dismisses it. The di parameter is not used.
     */
    private fun bindTurnOnDialog(
            dialog: AlertDialog,
            fragment: AlertDetailsFragment,
            di: DialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
            fragment.viewModel.back()
            dialog.dismiss()
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Spoken text is the push label, then a separator from decodeString, then the info text, all
     * assigned to the container.
     */
    private fun updatePushDescription() {
        val contentDescriptionBuilder = StringBuilder()
        contentDescriptionBuilder
                .append(getString(R.string.alert_delivery_method_push_notification))
        val separatorHolder = arrayOfNulls<Any?>(1)
        decodeString("", 1 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), separatorHolder)
        contentDescriptionBuilder
                .append((separatorHolder[0] as String).intern())
                .append(getString(R.string.alert_push_notification_info))
        pushContainer.contentDescription = contentDescriptionBuilder
    }

    /**
     * Hides all three add-mobile and terms sections together once a phone number has been added.
     */
    private fun hideUnusualAlert() {
        unusualAlertView.visibility = View.GONE
        tcAgreementGroup.visibility = View.GONE
        newMobileGroup.visibility = View.GONE
    }

    /**
     * Places the cursor after the last character so the user can keep typing at the end.
     */
    private fun setThresholdAmount(attemptedAmount: String) {
        thresholdAmountField.setText(attemptedAmount)
        thresholdAmountField.setSelection(attemptedAmount.length)
    }

    /**
     * Passes the terms, privacy and disclosure texts and opens on the terms tab position.
     */
    private fun openLegal(fragment: AlertDetailsFragment) {
        fragment.startActivity(LegalActivity.createIntent(fragment.activity,
                LegalTexts.getTermsAndConditions(),
                LegalTexts.getPrivacyPolicyText(),
                LegalTexts.getDisclosuresText(),
                LegalTab.TERMS_CONDITIONS.tabPosition))
    }

    /**
     * Shows a critical message asking for acceptance, then moves focus to the accept checkbox
     * after a delay.
     */
    private fun showTcError() {
        val activity: Activity? = getActivity()
        val message = getString(R.string.tc_accept_message)
        AlertUtils.showMessage(activity, message, AlertUtils.MessageType.CRITICAL, true)
        focusWithDelay(acceptCheckBox)
    }

    // Shows the prompt to verify the given mobile contact
    private fun showUnverifiedMobile(flowName: String, contact: Contact?) {
        // The contact is captured when the event arrives. A null contact only fails with a
        // NullPointerException when the button is tapped.
        newMobileGroup.visibility = View.VISIBLE
        unusualAlertView.visibility = View.GONE
        addMobileText.text = getString(R.string.prepaid_alert_unusual_activity_add_mobile)
        addVerifyButton.text = getString(R.string.mup_title_verify_mobile)
        addVerifyButton.setOnClickListener {
            val alertsModel = viewModel
            alertsModel.removeContact(contact!!)
        }
    }

    // Shows the terms agreement and binds saving with accepted terms
    private fun showTermsAgreement(termsHtml: String) {
        // Shows the terms block and hides the add-mobile block. The save listener set here also
        // sends the acceptance checkbox state as the first argument.
        unusualAlertView.visibility = View.VISIBLE
        acceptCheckBox.text = Html.fromHtml(termsHtml)
        bindLinks()
        tcAgreementGroup.visibility = View.VISIBLE
        newMobileGroup.visibility = View.GONE
        saveWithTermsButton.setOnClickListener {
            viewModel.createAlert(
                    acceptCheckBox.isChecked,
                    hasUnsavedChanges(),
                    collectSelectedAlerts(),
                    thresholdAmountField.validate(ValidationTrigger.SUBMIT_BUTTON_TAP),
                    FlowName.MANAGE_ALERTS,
                    thresholdAmountField.text.toString())
        }
    }

    /**
     * The flow argument is not used. The shared button is set up to add a phone, and tapping it
     * asks the view model to open customer care.
     */
    private fun setOnTermsRowClicked(flow: String) {
        newMobileGroup.visibility = View.VISIBLE
        unusualAlertView.visibility = View.GONE
        addMobileText.text = getString(R.string.prepaid_alert_unusual_activity_add_mobile)
        addVerifyButton.text = getString(R.string.mup_add_phone)
        addVerifyButton.setOnClickListener {
            viewModel.openCustomerCare()
        }
    }

    /**
     * Keys, byte tables and seed values read only by the decoding helpers below.
     */
    companion object {
        private val stringKey = 4279012569573971479L
        private val nameBytes: ByteArray? = byteArrayOf()

        private val pairNameBytes: ByteArray? = byteArrayOf()
        private val pairTable: CharArray? = charArrayOf()
        private const val pairWidth = '\uf4ea'

        private val streamNameBytes: ByteArray? = byteArrayOf()
        private val streamKey = -7965185945344471862L
        private val rowKey = -449360843
        private const val seedChar = '\u4c35'

        /**
         * Creates the fragment with alertContact stored under the key from decodeStreamString.
         * onViewCreated reads it back with the key from decodeString.
         */
        fun newInstance(alertContact: String): AlertDetailsFragment {
            val fragment = AlertDetailsFragment()
            val bundle = Bundle()
            val keyHolder = arrayOfNulls<Any?>(1)
            decodeStreamString("", Drawable.resolveOpacity(0, 0), "", Color.red(0).toChar(), "", keyHolder)
            bundle.putString((keyHolder[0] as String).intern(), alertContact)
            fragment.arguments = bundle
            return fragment
        }

        // Builds a string from single bytes, as the deprecated String(byte[], int) constructor with high byte 0
        private fun asciiString(bytes: ByteArray): String =
                String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })

        // Decodes an encoded string literal through the cached reflective helpers
        private fun decodeString(encoded: String?, count: Int, out: Array<Any?>) {
            // Short-circuits before any reflection.
            if (encoded == "") { out[0] = ""; return }
            val chars = encoded?.toCharArray()
            // The first four permuted chars form a rolling key (index % 4) and are dropped from
            // the result. Example: 10 permuted chars give a 6-char string from positions 4 to 9.
            val state = CipherState()
            val decoded = CharPermuter.permute(stringKey xor 0x5cfb41d05d94ffa8L, chars, count)
            state.index = 4
            // Nothing in this loop increments state.index. The loop ends only because the step
            // method advances the shared state.
            while (state.index < decoded.size) {
                state.offset = state.index - 4
                val position = state.index
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                val key = stringKey
                try {
                    // Each reflective method is looked up once and stored in
                    // MethodRegistry.methodCache under a fixed id. Later iterations and calls
                    // reuse the cached Method.
                    var charMethod = MethodRegistry.methodCache[-1580678376]
                    if (charMethod == null) {
                        val decoderClass = MethodRegistry.loadClass(TextUtils.getCapsMode("", 0, 0) + 796,
                                TextUtils.indexOf("", '0', 0, 0) + 36,
                                ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 13331).toChar()) as Class<*>
                        val first: Byte = -1
                        val second = (first + 1).toByte()
                        val nameHolder = arrayOfNulls<Any?>(1)
                        methodName(first.toInt(), second.toInt(), (second + 1).toShort(), nameHolder)
                        charMethod = decoderClass.getMethod(nameHolder[0] as String, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                        MethodRegistry.methodCache[-1580678376] = charMethod
                    }
                    // Replaces the char in place with the result of the cached static method
                    // called with the mixed value, the offset and stringKey.
                    decoded[position] = (charMethod as Method).invoke(null, mixed, offset, key) as Char

                    var stepMethod = MethodRegistry.methodCache[-158238883]
                    if (stepMethod == null) {
                        val stepClass = MethodRegistry.loadClass(
                                1784 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 36,
                                TextUtils.getOffsetBefore("", 0).toChar()) as Class<*>
                        val first: Byte = -1
                        val second = (first + 1).toByte()
                        val nameHolder = arrayOfNulls<Any?>(1)
                        methodName(first.toInt(), second.toInt(), second.toShort(), nameHolder)
                        stepMethod = stepClass.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                        MethodRegistry.methodCache[-158238883] = stepMethod
                    }
                    (stepMethod as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    // Rethrows the cause of a reflective InvocationTargetException, so callers see
                    // the exception the target threw.
                    throw e.cause ?: e
                }
            }
            out[0] = String(decoded, 4, decoded.size - 4)
        }

        /**
         * Builds an ASCII name as a running sum. It starts at base + 115 and adds one nameBytes
         * delta per extra char. The length is 1 - 4 * lengthSeed, so a lengthSeed of 0 writes one
         * byte and returns before reading nameBytes.
         */
        private fun methodName(start: Int, lengthSeed: Int, base: Short, out: Array<Any?>) {
            val bytes = nameBytes
            var position = start + 4
            var value = base + 115
            val scaled = lengthSeed * 4
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index = 0
            if (bytes == null) {
                value = position + last
            }
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    out[0] = asciiString(result)
                    return
                }
                index++
                position++
                value += bytes!![position]
            }
        }

        // Decodes an encoded string literal with the pair table cipher
        private fun decodePairString(length: Int, encoded: String?, key: Byte, out: Array<Any?>) {
            if (encoded == "") { out[0] = ""; return }
            val chars = encoded?.toCharArray()
            val pair = PairCipherState()
            // The table is decoded one char at a time through a cached method into a new array.
            // pairTable itself is never changed.
            var table = pairTable
            try {
                if (table != null) {
                    val size = table.size
                    val decodedTable = CharArray(size)
                    for (i in 0 until size) {
                        val tableChar = table[i]
                        var tableMethod = MethodRegistry.methodCache[-1245877677]
                        if (tableMethod == null) {
                            val classId = ExpandableListView.getPackedPositionGroup(0L) + 935
                            val nameLength = (ViewConfiguration.getEdgeSlop() shr 16) + 35
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val tableClass = MethodRegistry.loadClass(classId, nameLength,
                                    ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 1)
                                            .toChar()) as Class<*>
                            val first: Byte = 0
                            val last = pairNameBytes!!.size.toByte()
                            val nameHolder = arrayOfNulls<Any?>(1)
                            pairMethodName(first, first.toShort(), last.toInt(), nameHolder)
                            tableMethod = tableClass.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                            MethodRegistry.methodCache[-1245877677] = tableMethod
                        }
                        decodedTable[i] = (tableMethod as Method).invoke(null, tableChar.code) as Char
                    }
                    table = decodedTable
                }
                val widthChar = pairWidth
                // Uses the same cache id as the table method, so after the first lookup both reuse
                // one Method.
                var widthMethod = MethodRegistry.methodCache[-1245877677]
                if (widthMethod == null) {
                    val widthClass = MethodRegistry.loadClass((ViewConfiguration.getEdgeSlop() shr 16) + 935,
                            35 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()) as Class<*>
                    val first: Byte = 0
                    val last = pairNameBytes!!.size.toByte()
                    val nameHolder = arrayOfNulls<Any?>(1)
                    pairMethodName(first, first.toShort(), last.toInt(), nameHolder)
                    widthMethod = widthClass.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                    MethodRegistry.methodCache[-1245877677] = widthMethod
                }
                val width = (widthMethod as Method).invoke(null, widthChar.code) as Char

                val result = CharArray(length)
                val evenLength: Int
                // For odd lengths the last char has no partner and is decoded alone by subtracting
                // key. Example: length 7 pairs indexes 0 to 5 and handles index 6 alone.
                if (length % 2 != 0) {
                    evenLength = length - 1
                    result[evenLength] = (chars!![evenLength].code - key).toChar()
                } else {
                    evenLength = length
                }
                if (evenLength > 1) {
                    pair.index = 0
                    while (pair.index < evenLength) {
                        pair.first = chars!![pair.index]
                        pair.second = chars[pair.index + 1]
                        // Two equal chars are not looked up in the table. Each one just has key
                        // subtracted.
                        if (pair.first == pair.second) {
                            result[pair.index] = (pair.first.code - key).toChar()
                            result[pair.index + 1] = (pair.second.code - key).toChar()
                        } else {
                            val w = width.code
                            var columnMethod = MethodRegistry.methodCache[811414467]
                            if (columnMethod == null) {
                                val columnClass = MethodRegistry.loadClass(
                                        449 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                        42 - TextUtils.getTrimmedLength(""),
                                        (Color.red(0) + 21036).toChar()) as Class<*>
                                val first: Byte = 0
                                val second = first
                                val nameHolder = arrayOfNulls<Any?>(1)
                                pairMethodName(first, second.toShort(), second + 1, nameHolder)
                                columnMethod = columnClass.getMethod(nameHolder[0] as String,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java)
                                MethodRegistry.methodCache[811414467] = columnMethod
                            }
                            // Fills the pair state's rows and columns from the width w. The
                            // returned column picks among the three cases below.
                            val column = (columnMethod as Method).invoke(null, pair, pair, w, pair, pair, w,
                                    pair, pair, w, pair, pair, w, pair) as Int
                            if (column == pair.secondColumn) {
                                var positionMethod = MethodRegistry.methodCache[-2055731456]
                                if (positionMethod == null) {
                                    val positionClass = MethodRegistry.loadClass(TextUtils.indexOf("", "", 0) + 1535,
                                            TextUtils.getOffsetAfter("", 0) + 35,
                                            ((Process.getThreadPriority(0) + 20) shr 6).toChar()) as Class<*>
                                    val first: Byte = 0
                                    val second = first
                                    val nameHolder = arrayOfNulls<Any?>(1)
                                    pairMethodName(first, second.toShort(), second.toInt(), nameHolder)
                                    positionMethod = positionClass.getMethod(nameHolder[0] as String,
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                    MethodRegistry.methodCache[-2055731456] = positionMethod
                                }
                                val firstPosition = (positionMethod as Method).invoke(null, pair, pair, w, w,
                                        pair, pair, w, w, pair, w, pair) as Int
                                val secondPosition = pair.secondRow * w + pair.secondColumn
                                result[pair.index] = table!![firstPosition]
                                result[pair.index + 1] = table[secondPosition]
                            } else if (pair.firstRow == pair.secondRow) {
                                // Same row: both columns move left by one and wrap. Example: with
                                // w 5, column 0 becomes (0 + 4) % 5 = 4, so row 1 gives position
                                // 9.
                                pair.firstColumn = (pair.firstColumn + w - 1) % w
                                pair.secondColumn = (pair.secondColumn + w - 1) % w
                                val firstPosition = pair.firstRow * w + pair.firstColumn
                                val secondPosition = pair.secondRow * w + pair.secondColumn
                                result[pair.index] = table!![firstPosition]
                                result[pair.index + 1] = table[secondPosition]
                            } else {
                                // Different row and column: each char takes the other's column in
                                // its own row.
                                val firstPosition = pair.firstRow * w + pair.secondColumn
                                val secondPosition = pair.secondRow * w + pair.firstColumn
                                result[pair.index] = table!![firstPosition]
                                result[pair.index + 1] = table[secondPosition]
                            }
                        }
                        pair.index += 2
                    }
                }
                for (i in 0 until length) {
                    // A final fixed XOR is applied to every char, the unpaired last one included.
                    result[i] = (result[i].code xor 0x359a).toChar()
                }
                out[0] = String(result)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Same running-sum scheme as methodName, using pairNameBytes. The length is 2 * lengthSeed
         * + 1 and the start value is 111 - 2 * base.
         */
        private fun pairMethodName(start: Byte, lengthSeed: Short, base: Int, out: Array<Any?>) {
            val last = lengthSeed * 2
            val bytes = pairNameBytes
            var position = start * 4 + 4
            var value = 111 - base * 2
            val result = ByteArray(last + 1)
            var index = 0
            if (bytes == null) {
                val next = position + 1
                value = position + value
                position = next
            }
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    out[0] = asciiString(result)
                    return
                }
                index++
                val step = bytes!![position]
                position++
                value = step + value
            }
        }

        // Decodes an encoded string literal with the key stream cipher
        private fun decodeStreamString(keyText: String?, shift: Int, seedText: String?, seed: Char,
                                       encoded: String?, out: Array<Any?>) {
            // Short-circuits before touching the key and seed arrays. After that point keyText and
            // seedText must be non-null, or the !! throws.
            if (encoded == "") { out[0] = ""; return }
            val chars = encoded?.toCharArray()
            val seedChars = seedText?.toCharArray()
            val keyChars = keyText?.toCharArray()
            val stream = StreamCipherState()
            val keySize = keyChars!!.size
            // Works on copies, so the key and seed arrays passed in are never changed.
            val keyCopy = CharArray(keySize)
            val seedSize = seedChars!!.size
            val seedCopy = CharArray(seedSize)
            System.arraycopy(keyChars, 0, keyCopy, 0, keySize)
            System.arraycopy(seedChars, 0, seedCopy, 0, seedSize)
            // Mixes the seed char into the first key char and the shift into the third seed char.
            // The seed copy must therefore have at least three chars.
            keyCopy[0] = (keyCopy[0].code xor seed.code).toChar()
            seedCopy[2] = seedCopy[2] + shift.toChar().code
            val resultSize = chars!!.size
            val result = CharArray(resultSize)
            val mask = 0xc2ea5de2e5374c35uL.toLong()
            stream.index = 0
            while (stream.index < resultSize) {
                try {
                    var seedIndexMethod = MethodRegistry.methodCache[-134573372]
                    if (seedIndexMethod == null) {
                        val seedIndexClass = MethodRegistry.loadClass(KeyEvent.getDeadChar(0, 0) + 1890,
                                (ViewConfiguration.getPressedStateDuration() shr 16) + 35,
                                (633 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()) as Class<*>
                        val first: Byte = 0
                        val last = (-streamNameBytes!![2]).toByte()
                        val nameHolder = arrayOfNulls<Any?>(1)
                        streamMethodName(first.toShort(), first.toInt(), last.toInt(), nameHolder)
                        seedIndexMethod = seedIndexClass.getMethod(nameHolder[0] as String, Any::class.java)
                        MethodRegistry.methodCache[-134573372] = seedIndexMethod
                    }
                    // Both indexes come from the current stream state on each iteration, before
                    // the advance call changes it.
                    val seedIndex = (seedIndexMethod as Method).invoke(null, stream) as Int

                    var keyIndexMethod = MethodRegistry.methodCache[1197667147]
                    if (keyIndexMethod == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val keyIndexClass = MethodRegistry.loadClass(
                                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 311,
                                34 - TextUtils.indexOf("", ""),
                                (ExpandableListView.getPackedPositionType(0L) + 27612).toChar()) as Class<*>
                        val first: Byte = 0
                        val second = first
                        val nameHolder = arrayOfNulls<Any?>(1)
                        streamMethodName(first.toShort(), second.toInt(), second.toInt(), nameHolder)
                        keyIndexMethod = keyIndexClass.getMethod(nameHolder[0] as String, Any::class.java)
                        MethodRegistry.methodCache[1197667147] = keyIndexMethod
                    }
                    val keyIndex = (keyIndexMethod as Method).invoke(null, stream) as Int

                    // The key char at position index % 4, times 32718, goes with the seed char
                    // into the advance call, which updates stream.value.
                    val mixedKey = keyCopy[stream.index % 4].code * 32718
                    val seedValue = seedCopy[seedIndex]
                    var advanceMethod = MethodRegistry.methodCache[326162110]
                    if (advanceMethod == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val advanceClass = MethodRegistry.loadClass(
                                1108 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                83 - AndroidCharacter.getMirror('0').code,
                                (42735 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()) as Class<*>
                        val first: Byte = 0
                        val second = first
                        val nameHolder = arrayOfNulls<Any?>(1)
                        streamMethodName(first.toShort(), second.toInt(), second + 1, nameHolder)
                        advanceMethod = advanceClass.getMethod(nameHolder[0] as String, Any::class.java,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        MethodRegistry.methodCache[326162110] = advanceMethod
                    }
                    (advanceMethod as Method).invoke(null, stream, mixedKey, seedValue.code)

                    val nextKey = keyCopy[keyIndex].code * 32718
                    val nextSeed = seedCopy[seedIndex]
                    var swapMethod = MethodRegistry.methodCache[115901644]
                    if (swapMethod == null) {
                        swapMethod = (MethodRegistry.loadClass(102 - KeyEvent.getModifierMetaStateMask().toByte(),
                                35 - Color.green(0),
                                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        MethodRegistry.methodCache[115901644] = swapMethod
                    }
                    val swapped = (swapMethod as Method).invoke(null, nextKey, nextSeed.code) as Char

                    // Feeds state back into the copies: the swapped char goes into the seed copy
                    // and stream.value into the key copy, so each output char depends on all
                    // earlier ones.
                    seedCopy[keyIndex] = swapped
                    keyCopy[keyIndex] = stream.value
                    val index = stream.index
                    val current = chars[stream.index]
                    // The output char combines the updated key char, the input char and three
                    // constants, each XORed with mask and narrowed to char at the end.
                    val mixed = (keyCopy[keyIndex].code xor current.code).toLong() xor (streamKey xor mask)
                    result[index] = ((rowKey.toLong() xor mask).toInt().toLong() xor mixed xor
                            (seedChar.code.toLong() xor mask).toInt().toChar().code.toLong()).toInt().toChar()
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                stream.index++
            }
            out[0] = String(result)
        }

        /**
         * Same running-sum scheme, using streamNameBytes. It starts at 119 - base and has length 1
         * - 3 * lengthSeed, so a lengthSeed of 0 writes one byte and never reads the table.
         */
        private fun streamMethodName(lengthSeed: Short, start: Int, base: Int, out: Array<Any?>) {
            val size = 1 - lengthSeed * 3
            val bytes = streamNameBytes
            var value = 119 - base
            var position = start * 4 + 4
            val result = ByteArray(size)
            var index = 0
            if (bytes == null) {
                position++
                value = size + value
            }
            while (true) {
                result[index] = value.toByte()
                index++
                if (index == size) {
                    out[0] = asciiString(result)
                    return
                }
                val step = bytes!![position]
                position++
                value += step
            }
        }
    }
}
