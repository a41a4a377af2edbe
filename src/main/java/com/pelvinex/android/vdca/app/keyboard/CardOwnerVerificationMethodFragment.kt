/*
 * Shows a screen for choosing how the card owner is contacted for verification, and handles the
 * consent dialogs that follow a choice. onCreate gets a fragment-scoped view model that loads the
 * request from the arguments. onCreateView and onViewCreated bind the header texts and the
 * customer-care line, then observe the view model's LiveData: contact items become inflated rows,
 * loading toggles a progress bar, and phone messages open dialogs whose buttons report events and
 * either send to the chosen contact or dismiss. Configuration changes and navigation events clear
 * the rows and ask for a fresh, locale-applied contact list. The companion object builds instances
 * and holds the private helpers that produce bundle keys and event strings from tables, calling
 * static methods found through a shared ReflectionCache.
 */
package com.pelvinex.android.vdca.app.keyboard

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.stepup5.CardVerificationViewModel
import com.pelvinex.android.vdca.app.stepup5.StepUpViewModelFactory
import com.pelvinex.android.vdca.app.links.AlertDialogBuilder2
import com.pelvinex.android.vdca.app.links.DialogStyler
import com.pelvinex.android.vdca.app.links.EventReporter
import com.pelvinex.android.vdca.app.links.HtmlLinkHelper
import com.pelvinex.android.vdca.app.locale.LocaleResolver
import com.pelvinex.android.vdca.app.locale2.ConfigHolder
import com.pelvinex.android.vdca.app.locale2.LocaleHolder
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model.CardOwnerVerificationContact
import com.pelvinex.mobileEnablement.inAppUICore.nativeComponents.VDETextView
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSURequest
import java.lang.reflect.Method
import java.util.ArrayList

/**
 * Every observer, click handler and dialog button reads viewModel, so onCreate must have assigned
 * it before any view callback runs.
 */
class CardOwnerVerificationMethodFragment : SoftKeyboardFragment() {

    /**
     * Assigned only inside activity?.run in onCreate. If the fragment has no activity at that
     * point, the field stays unset and the first later read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: CardVerificationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider's owner is this fragment, so the view model outlives configuration changes
        // but is not shared with sibling fragments. The request is loaded from the arguments
        // before the instance is stored in viewModel.
        activity?.run {
            ViewModelProvider(
                this@CardOwnerVerificationMethodFragment,
                StepUpViewModelFactory(requireActivity(), application)
            ).get(CardVerificationViewModel::class.java)
                .apply { loadRequestFromBundle(arguments) }
                .apply { viewModel = this }
        }
    }

    /**
     * Set once per view in onCreateView. Every requireViewById lookup for text, rows and groups
     * searches from this root.
     */
    private lateinit var rootView: View
    /**
     * Assigned only when loadRequestArguments finds a request in the arguments. showTncDialog
     * checks isInitialized before it reads this.
     */
    lateinit var request: VSURequest
    /**
     * Bound by satProgressBarId during onCreateView, before the loading observer in onViewCreated
     * can write to it.
     */
    private lateinit var satProgressBar: ProgressBar

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by the superclass is ignored; the layout inflated on the next line
        // becomes the fragment's view.
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = anotherInflatedView(inflater, container)
        // Must run before onViewCreated registers the loading observer, because that observer
        // writes to satProgressBar.
        rootView.satProgressBarId()
        // Starts the options container empty before the view model delivers contact items, which
        // the items observer only appends.
        rootView.clearContactOptions()
        // Uses the activity itself as the context here, whereas the config-change and navigation
        // paths pass a locale-applied context.
        refreshContactMethods()
        return rootView
    }

    /**
     * Takes the first locale of the new configuration, resolves it against the provider's
     * supported locales and stores the result in ConfigHolder, so the locale-applied contexts
     * built afterwards use it. If the locale list has no first entry, the resolution step is
     * skipped, but the rows are still rebuilt.
     */
    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        config.locales.get(0)?.run {
            ConfigHolder.getConfig().setLocale(
                LocaleResolver.resolveLocale(
                    LocaleHolder.getProvider().getSupportedLocales(),
                    LocaleResolver.toLanguageTag(this)
                )
            )
        }
        // Clearing first is required: the contact-items observer appends rows, so without this the
        // refreshed list would be added below the old one.
        rootView.clearContactOptions()
        loadRequestArguments()
        // The context passed here carries the resolved locale, so rows delivered for this refresh
        // get the new locale's texts.
        viewModel.refreshContacts(with(LocaleResolver) { requireActivity().applyLocale() })
    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view to the
     * container itself.
     */
    private fun anotherInflatedView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.vsu_fragment_cardowner_verification_method, container, false)

    private fun refreshContactMethods() {
        viewModel.refreshContacts(requireActivity())
    }

    /**
     * Written as a View extension so requireViewById searches the receiver's subtree. It throws
     * when the id is absent instead of leaving the field unset.
     */
    private fun View.satProgressBarId() {
        satProgressBar = requireViewById(R.id.progress_bar)
    }

    /**
     * The header texts are set on every call, even when no request is found. The contact line
     * below is only written when the arguments hold a request, so an early return leaves it as it
     * was.
     */
    private fun loadRequestArguments() {
        rootView.requireViewById<VDETextView>(R.id.vsuTextMethodsTitle)
            .setText(with(LocaleResolver) { requireActivity().applyLocale() }.getString(R.string.vsu_card_otp_verify_screen_title))
        rootView.requireViewById<VDETextView>(R.id.vsuVerifyIdentityDescription)
            .setText(with(LocaleResolver) { requireActivity().applyLocale() }.getString(R.string.vsu_card_otp_verify_screen_description))
        val arguments = arguments ?: return
        // The key comes from decodeChars and must match the key newInstance used with
        // putParcelable. Otherwise the lookup yields null and the method returns without setting
        // the request.
        val argument = arguments.get(
            decodeChars(
                (floatSign(TypedValue.complexToFraction(0, 0.0f, 0.0f)) + 53948).toChar(),
                ViewConfiguration.getScrollBarFadeDuration() shr 16,
                11 - floatSign(AudioTrack.getMinVolume())
            ).intern()
        ) ?: return
        // An entry under that key that is not a VSURequest makes this cast throw
        // ClassCastException.
        val request = argument as VSURequest
        // Stored so that showTncDialog can read the request's tncInfo when building consent
        // extras.
        this.request = request
        val phoneNumber = request.tncInfo?.customerCareNumber
        // TextUtils.isEmpty is true for both null and an empty string. For example, a null tncInfo
        // or a blank customerCareNumber falls through to the email text; any other number shows
        // the phone link.
        if (!TextUtils.isEmpty(phoneNumber)) {
            showPhoneContact(phoneNumber!!)
            return
        }
        showEmailContact()
    }

    /**
     * loadRequestArguments runs before the observers are registered, so the header and contact
     * line are filled even if no LiveData value arrives. All observers use viewLifecycleOwner and
     * detach when the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadRequestArguments()
        // Any update to the contacts only reveals the method group; the delivered value itself is
        // not read.
        viewModel.getContactsLiveData().observe(viewLifecycleOwner, Observer { showMethodGroup() })
        // Each delivered list is appended row by row without clearing. The callers that trigger a
        // refresh clear the container first.
        viewModel.getContactItemsLiveData().observe(viewLifecycleOwner, Observer { contactsList ->
            contactsList.forEach {
                addContactMethod(
                    it.title,
                    it.description,
                    it.viewDividerVisibility,
                    it.contactMethod,
                    it.contentDescription
                )
            }
        })
        // Does the same rebuild as onConfigurationChanged, but passes true to refreshContacts.
        viewModel.getNavigationEvent().observe(viewLifecycleOwner, Observer {
            rootView.clearContactOptions()
            loadRequestArguments()
            viewModel.refreshContacts(with(LocaleResolver) { requireActivity().applyLocale() }, true)
        })
        viewModel.getPhoneMessage().observe(viewLifecycleOwner, Observer { message ->
            showConsentDialog(message)
        })
        viewModel.getPhoneMessageWithLink().observe(viewLifecycleOwner, Observer { message ->
            showTncDialog(message)
        })
        // VISIBLE while the value is true and GONE (taking no layout space) while false.
        viewModel.getLoadingState().observe(viewLifecycleOwner, Observer { isLoading ->
            satProgressBar.visibility = if (isLoading!!) View.VISIBLE else View.GONE
        })
    }

    /**
     * Uses findViewById, so a missing container does nothing here, unlike the requireViewById
     * lookups that throw.
     */
    private fun View.clearContactOptions() {
        findViewById<LinearLayout>(R.id.vsuContactOptionsContainer)?.removeAllViews()
    }

    /**
     * Fallback when the request carries no customer-care number. The text comes from a
     * locale-applied context.
     */
    private fun showEmailContact() {
        rootView.requireViewById<VDETextView>(R.id.contractTextView)
            .setText(with(LocaleResolver) { requireActivity().applyLocale() }.getString(R.string.vsu_server_email_contact))
    }

    /**
     * Formats the number into a localized string and lets HtmlLinkHelper turn its link into a
     * clickable span. A click does nothing once the fragment has no activity.
     */
    private fun showPhoneContact(phoneNumber: String) {
        val text = with(LocaleResolver) { requireActivity().applyLocale() }.getString(R.string.vsu_server_number_contact, phoneNumber)
        HtmlLinkHelper.setLinkText(
            rootView.requireViewById<TextView>(R.id.contractTextView),
            text,
            object : HtmlLinkHelper.LinkClickListener {
                override fun onLinkClick(url: String, text: String) {
                    activity?.apply {
                        HtmlLinkHelper.launchUri(url, this)
                        // Reports the click through EventReporter with four strings from
                        // decodeLinkText, after the URI has been handed to launchUri.
                        EventReporter.reportEvent(
                            decodeLinkText("", ViewConfiguration.getMaximumDrawingCacheSize() shr 24).intern(),
                            decodeLinkText("", floatSign(AudioTrack.getMinVolume())).intern(),
                            decodeLinkText("", Color.green(0)).intern(),
                            decodeLinkText("", TextUtils.indexOf("", "", 0)).intern()
                        )
                    }
                }
            }
        )
    }

    /**
     * Holds the most recently created dialog. presentDialog, the button handlers and onDestroy all
     * act on whatever this currently refers to.
     */
    private var dialog: AlertDialog? = null

    /**
     * Builds the default SMS consent dialog for the view model's message and shows it through
     * presentDialog. Nothing happens if the fragment is detached.
     */
    private fun showConsentDialog(message: String) {
        activity?.run {
            dialog = AlertDialogBuilder2()
                .create(AlertDialogBuilder2.AlertContent.DEFAULT_SMS_CONSENT, this, message, null, null)
            presentDialog(this)
        }
    }

    /**
     * SMS_TNC_CONSENT is a shared AlertContent value whose extraList is replaced with a fresh list
     * on each call, so extras from an earlier dialog do not carry over.
     */
    private fun showTncDialog(message: String) {
        activity?.run {
            val alertDialog = AlertDialogBuilder2.AlertContent.SMS_TNC_CONSENT
            alertDialog.extraList = ArrayList()
            // Without a loaded request no extras are added, but the dialog is still created and
            // shown with the plain message.
            if (this@CardOwnerVerificationMethodFragment::request.isInitialized) {
                // A null tncInfo likewise skips all three extras.
                request.tncInfo?.apply {
                    // Adds up to three extras in a fixed order: issuer agreement, non-prepaid
                    // agreement, then the terms URL. Each pairs a decoded title with the matching
                    // tncInfo text, and addConsentExtra drops any pair with an empty side.
                    addConsentExtra(
                        decodeText(
                            TextUtils.getTrimmedLength("") - 63,
                            (ExpandableListView.getPackedPositionChild(0L) + 1).toByte(),
                            849836841 - Color.rgb(0, 0, 0),
                            (longSign(SystemClock.elapsedRealtime()) - 1).toShort(),
                            TextUtils.lastIndexOf("", '0', 0, 0) + 2114289086
                        ).intern(),
                        issuerAgreementText,
                        alertDialog
                    )
                    addConsentExtra(
                        decodeText(
                            -61 - (ViewConfiguration.getScrollBarSize() shr 8),
                            (KeyEvent.getMaxKeyCode() shr 16).toByte(),
                            866614052 - TextUtils.lastIndexOf("", '0', 0),
                            KeyEvent.keyCodeFromString("").toShort(),
                            2114289089 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                        ).intern(),
                        nonPrepaidIssuerAgreementText,
                        alertDialog
                    )
                    addConsentExtra(
                        decodeChars(
                            floatSign(TypedValue.complexToFloat(0)).toChar(),
                            23 - (ViewConfiguration.getTouchSlop() shr 8),
                            16 - longSign(ViewConfiguration.getZoomControlsTimeout())
                        ).intern(),
                        termsAndConditionsUrl,
                        alertDialog
                    )
                }
            }
            // Created after extraList is filled, so the builder sees the extras gathered above.
            dialog = AlertDialogBuilder2()
                .create(alertDialog, this, message, null, null)
            presentDialog(this)
        }
    }

    /**
     * Adds the pair only when both sides are non-empty. For example, a decoded title of "" or a
     * null body means no entry, so the dialog never shows a half-filled extra.
     */
    private fun addConsentExtra(title: String?, body: String?, alertDialog: AlertDialogBuilder2.AlertContent) {
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(body)) {
            alertDialog.extraList.add(AlertDialogBuilder2.ConsentExtra(title!!, body!!))
        }
    }

    // Shows the dialog unless the activity or fragment is going away; returns true when it was not shown.
    private fun presentDialog(activity: FragmentActivity): Boolean {
        dialog!!.currentFocus
        // Buttons are wired in the show listener because AlertDialog.getButton returns null until
        // the dialog has been shown.
        dialog!!.setOnShowListener { anotherSetDialogListeners() }
        // Showing a dialog for a finishing or destroyed activity, or for a fragment that is no
        // longer added, would attach a window to a dead host, so all three conditions are checked.
        if (!activity.isFinishing) {
            if (!activity.isDestroyed && isAdded) {
                dialog?.show()
                // Styling runs after show because the dialog's text views exist only once it has
                // been shown.
                dialog?.let { DialogStyler.styleDialogTexts(it) }
                // Reports five decoded fields that record the dialog being shown.
                EventReporter.reportFields(
                    decodeText(
                        -57 - longSign(SystemClock.elapsedRealtimeNanos()),
                        (KeyEvent.getMaxKeyCode() shr 16).toByte(),
                        866614082 - TextUtils.indexOf("", "", 0, 0),
                        View.MeasureSpec.getMode(0).toShort(),
                        View.MeasureSpec.getMode(0) + 2114289095
                    ).intern(),
                    decodeText(
                        -58 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        (Color.rgb(0, 0, 0) + 16777216).toByte(),
                        866614081 - ExpandableListView.getPackedPositionChild(0L),
                        (1 - floatSign(ViewConfiguration.getScrollFriction())).toShort(),
                        2114289095 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                    ).intern(),
                    decodeChars(
                        View.resolveSizeAndState(0, 0, 0).toChar(),
                        TextUtils.indexOf("", "", 0) + 38,
                        25 - ExpandableListView.getPackedPositionType(0L)
                    ).intern(),
                    decodeChars(
                        (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                        62 - Process.getGidForName(""),
                        floatSign(TypedValue.complexToFraction(0, 0.0f, 0.0f)) + 15
                    ).intern(),
                    decodeChars(
                        (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                        37 - longSign(ExpandableListView.getPackedPositionForChild(0, 0)),
                        Color.blue(0) + 25
                    ).intern()
                )
                return false
            }
        }
        return true
    }

    /**
     * Cancels a dialog that may still be showing so that it does not outlive the fragment's host
     * window.
     */
    override fun onDestroy() {
        dialog?.cancel()
        super.onDestroy()
    }

    /**
     * Setting a click listener directly on the button view replaces AlertDialog's default
     * handling, which would dismiss on tap. Each handler therefore dismisses the dialog itself.
     */
    private fun anotherSetDialogListeners() {
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
            anotherPositive()
        }
        dialog!!.getButton(DialogInterface.BUTTON_NEGATIVE)?.setOnClickListener {
            anotherNegative()
        }
    }

    /**
     * The negative path only reports five decoded fields and dismisses; no contact is sent.
     */
    private fun anotherNegative() {
        EventReporter.reportFields(
            decodeText(
                (ViewConfiguration.getJumpTapTimeout() shr 16) - 65,
                ExpandableListView.getPackedPositionType(0L).toByte(),
                TextUtils.lastIndexOf("", '0', 0, 0) + 866614090,
                (ViewConfiguration.getScrollBarSize() shr 8).toShort(),
                TextUtils.indexOf("", '0') + 2114289105
            ).intern(),
            decodeText(
                -62 - KeyEvent.keyCodeFromString(""),
                View.combineMeasuredStates(0, 0).toByte(),
                866614071 - (ViewConfiguration.getEdgeSlop() shr 16),
                (1 - longSign(Process.getElapsedCpuTime())).toShort(),
                TextUtils.lastIndexOf("", '0', 0) + 2114289107
            ).intern(),
            decodeText(
                -62 - Drawable.resolveOpacity(0, 0),
                floatSign(AudioTrack.getMinVolume()).toByte(),
                866614071 - TextUtils.indexOf("", '0', 0),
                (longSign(SystemClock.elapsedRealtime()) - 1).toShort(),
                2114289117 - TextUtils.getTrimmedLength("")
            ).intern(),
            decodeChars(
                View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                63 - floatSign(PointF.length(0.0f, 0.0f)),
                -16777201 - Color.rgb(0, 0, 0)
            ).intern(),
            decodeChars(
                View.MeasureSpec.getSize(0).toChar(),
                38 - floatSign(TypedValue.complexToFloat(0)),
                Color.red(0) + 25
            ).intern()
        )
        dialog?.dismiss()
    }

    /**
     * Reports five decoded fields, then asks the view model to send to the selected contact before
     * dismissing. requireActivity throws if the fragment has been detached by then.
     */
    private fun anotherPositive() {
        EventReporter.reportFields(
            decodeText(
                -66 - ExpandableListView.getPackedPositionChild(0L),
                (ViewConfiguration.getFadingEdgeLength() shr 16).toByte(),
                866614089 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                Color.blue(0).toShort(),
                longSign(SystemClock.elapsedRealtimeNanos()) + 2114289103
            ).intern(),
            decodeText(
                -61 - floatSign(AudioTrack.getMaxVolume()),
                (48 - AndroidCharacter.getMirror('0').code).toByte(),
                866614070 - TextUtils.lastIndexOf("", '0', 0, 0),
                (KeyEvent.getModifierMetaStateMask().toByte() + 1).toShort(),
                2114289106 - View.MeasureSpec.makeMeasureSpec(0, 0)
            ).intern(),
            decodeText(
                (ViewConfiguration.getPressedStateDuration() shr 16) - 61,
                (-1 - ExpandableListView.getPackedPositionChild(0L)).toByte(),
                866614078 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                (ViewConfiguration.getFadingEdgeLength() shr 16).toShort(),
                TextUtils.getCapsMode("", 0, 0) + 2114289111
            ).intern(),
            decodeChars(
                (1 - floatSign(ViewConfiguration.getScrollFriction())).toChar(),
                View.MeasureSpec.makeMeasureSpec(0, 0) + 63,
                TextUtils.lastIndexOf("", '0') + 16
            ).intern(),
            decodeChars(
                (longSign(SystemClock.elapsedRealtime()) - 1).toChar(),
                TextUtils.indexOf("", '0') + 39,
                AndroidCharacter.getMirror('0').code - 23
            ).intern()
        )
        viewModel.sendToSelectedContact(requireActivity())
        dialog?.dismiss()
    }

    /**
     * Reveals the group holding the method list. Called on every contacts update, so repeated
     * calls are harmless.
     */
    private fun showMethodGroup() {
        rootView.requireViewById<Group>(R.id.vsuCardOwnerMethodGroup).setVisibility(View.VISIBLE)
    }

    /**
     * Hands the tapped row's contact to the view model as the selection. The result of
     * selectContact becomes this function's return value.
     */
    private fun CallBackBySmsSender(contact: CardOwnerVerificationContact, mailSenderView: View) =
        viewModel.selectContact(contact, requireActivity())

    /**
     * Builds one contact row from the layout and appends it to the options container. Rows are not
     * de-duplicated, so callers clear the container before a new list arrives.
     */
    private fun addContactMethod(
        title: String?,
        description: String?,
        dividerVisibility: Int,
        contactMethod: CardOwnerVerificationContact,
        ContentDescription: String?
    ) {
        // Inflated with a null parent, so the root's XML layout params are dropped and the
        // LinearLayout applies its own defaults when the row is added.
        val contentView = layoutInflater.inflate(R.layout.vsu_contact_methods, null, false)
        val methodView = contentView.requireViewById<ConstraintLayout>(R.id.vsuContactMethodView)
        val titleView = contentView.requireViewById<VDETextView>(R.id.vsuContactMethodTitle)
        val descriptionView = contentView.requireViewById<VDETextView>(R.id.vsuContactMethodDesc)
        titleView.setText(title)
        descriptionView.setText(description)
        // The contact type is compared with a decoded string, or with the phone-type resource
        // string when the decoded one is empty. Phone rows get the phone id and the supplied
        // content description. Every other type gets the email id and a description made by
        // joining the title and description.
        val contactType = contactMethod.contactType
        if (contactType == decodeChars(
                Color.red(0).toChar(),
                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 11,
                (ViewConfiguration.getScrollBarSize() shr 8) + 12
            ).intern().ifEmpty { getString(R.string.vsu_contact_type_phone) }
        ) {
            methodView.id = R.id.vsuContactMethodViewPhone
            methodView.contentDescription = ContentDescription
        } else {
            methodView.id = R.id.vsuContactMethodViewEmail
            methodView.contentDescription = title + "" + description
        }
        // The visibility code from the contact item is applied as given, so the item decides
        // whether this row shows its divider.
        contentView.requireViewById<View>(R.id.vsuContactMethodDividerView).visibility = dividerVisibility
        // With no activity, the row is neither wired nor added, so contact items delivered while
        // detached are dropped.
        if (activity != null) {
            methodView.setOnClickListener { CallBackBySmsSender(contactMethod, it) }
            rootView.requireViewById<LinearLayout>(R.id.vsuContactOptionsContainer).addView(contentView)
        }
    }

    companion object {

        /**
         * Stores the request as a Parcelable under a key from decodeCompanionChars.
         * loadRequestArguments later reads it with a key from decodeChars, so the two decodings
         * must produce the same string for the request to be found.
         */
        fun newInstance(request: VSURequest): CardOwnerVerificationMethodFragment {
            val fragment = CardOwnerVerificationMethodFragment()
            val bundle = Bundle()
            bundle.putParcelable(
                decodeCompanionChars(
                    (floatSign(AudioTrack.getMaxVolume()) + 5582).toChar(),
                    ViewConfiguration.getTapTimeout() shr 16,
                    floatSign(PointF.length(0.0f, 0.0f)) + 11
                ).intern(),
                request
            )
            fragment.arguments = bundle
            return fragment
        }

        /**
         * XOR mask that decodeText applies to table entries and to textOffsetKey and textLengthKey
         * before using them.
         */
        private const val TEXT_KEY = -0x36907D1250AE207DL

        /**
         * Byte table read by decodeMethodName. A null table takes a separate starting branch
         * there.
         */
        private val nameTable: ByteArray? = byteArrayOf()
        /**
         * Turned into an index offset (XOR TEXT_KEY) both where decodeText finds the length entry
         * and where it sets the start position.
         */
        private val textOffsetKey = 782982647
        /**
         * Passed with the seed to the first reflective call to derive the length, and added (XOR
         * TEXT_KEY) to a length read from a table.
         */
        private val textLengthKey = -1353588793
        private val textSeed = 1661557416
        /**
         * Entry table for decodeText. A non-null empty table makes it return at once; null
         * switches the reads to textShorts.
         */
        private val textBytes: ByteArray? = byteArrayOf()
        /**
         * Source characters for decodeChars. When this has no entries, decodeChars returns an
         * empty string before any lookup.
         */
        private val charTable = charArrayOf()
        private val textShorts: ShortArray? = null
        private val charKey = 6811497353944163794L

        /**
         * Same roles as nameTable and charTable, but used only by decodeCompanionName and
         * decodeCompanionChars.
         */
        private val companionNameTable: ByteArray? = byteArrayOf()
        private val companionCharTable = charArrayOf()
        private val companionCharKey = 8095964897627826167L

        /**
         * Byte table for decodeLinkName. linkKey is passed to every per-character call in
         * decodeLinkText and also seeds the permutation key there.
         */
        private val linkNameTable: ByteArray? = byteArrayOf()
        private val linkKey = -7116611523351940112L

        /**
         * Maps a value to -1, 0 or 1 by its sign. For example, longSign(-5L) is -1 and
         * longSign(7L) is 1.
         */
        private fun longSign(value: Long) = if (value < 0L) -1 else if (value == 0L) 0 else 1

        /**
         * NaN fails both comparisons and falls to -1. For example, floatSign(0.5f) is 1,
         * floatSign(0.0f) is 0 and floatSign(Float.NaN) is -1.
         */
        private fun floatSign(value: Float) = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /**
         * Same mapping for doubles, including NaN giving -1.
         */
        private fun doubleSign(value: Double) = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        // Each byte becomes one char, as with the String(byte[], int) constructor and a zero high byte.
        private fun latin1String(bytes: ByteArray): String = String(bytes, Charsets.ISO_8859_1)

        // Looks up a static method once per key, caches it and invokes it; failures rethrow their cause.
        private fun invokeCached(key: Int, args: Array<Any?>, lookup: () -> Method): Any? {
            try {
                // The cache is shared by every decoder and keyed only by the int. The first lookup
                // stored under a key is reused by every later caller with that key, and later
                // lookup lambdas for it never run, as with 997724515, which appears in both loops
                // of decodeChars and decodeCompanionChars.
                var method = ReflectionCache.cache[key]
                if (method == null) {
                    method = lookup()
                    ReflectionCache.cache[key] = method
                }
                // invoke with a null receiver only works for static methods, so every lookup must
                // resolve one.
                return (method as Method).invoke(null, *args)
            } catch (thrown: Throwable) {
                // Reflection wraps failures in InvocationTargetException. Rethrowing the cause
                // surfaces the target's own exception, and the throwable itself is rethrown when
                // it has no cause.
                throw thrown.cause ?: thrown
            }
        }

        /**
         * Builds count*3+1 bytes. start picks the first table index and base offsets the first
         * byte. When the table is present, the first byte is written before any table read, so
         * count 0 (as in every call here) returns one byte without reading the table. Each further
         * byte subtracts the next table entry from the running value.
         */
        private fun decodeMethodName(count: Byte, start: Short, base: Short): String {
            var value = 122 - base
            val last = count * 3
            var position = 4 - start * 2
            val table = nameTable
            val out = ByteArray(last + 1)
            var next: Int
            var written: Int
            if (table == null) {
                next = value
                written = 0
                value = position
            } else {
                written = 0
                out[written] = value.toByte()
                if (written == last) {
                    return latin1String(out)
                }
                written = 1
                next = table[position].toInt()
            }
            while (true) {
                position++
                value -= next
                out[written] = value.toByte()
                if (written == last) {
                    break
                }
                written++
                next = table!![position].toInt()
            }
            return latin1String(out)
        }

        /**
         * For each of length characters starting at offset in charTable, one cached static maps
         * the code to a long, a second mixes it with the index, charKey and seed, and a third is
         * given the holder. The loop only moves forward through that third call, since this code
         * never increments holder.index itself.
         */
        private fun decodeChars(seed: Char, offset: Int, length: Int): String {
            if (charTable.isEmpty()) return ""
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                val at = holder.index
                val code = charTable[offset + holder.index]
                val mapped = invokeCached(982565968, arrayOf<Any?>(code.code)) {
                    (ReflectionCache.resolveClass(
                        longSign(SystemClock.elapsedRealtime()) + 694,
                        33 - ExpandableListView.getPackedPositionType(0L),
                        (8570 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                    ) as Class<*>).getMethod(decodeMethodName(0, 0, 0xf), Int::class.javaPrimitiveType)
                } as Long
                val index = holder.index.toLong()
                val key = charKey
                values[at] = invokeCached(-1144030592, arrayOf<Any?>(mapped, index, key, seed.code)) {
                    (ReflectionCache.resolveClass(
                        413 - TextUtils.lastIndexOf("", '0', 0, 0),
                        35 - (Process.myPid() shr 22),
                        (32579 - longSign(SystemClock.elapsedRealtimeNanos())).toChar()
                    ) as Class<*>).getMethod(
                        decodeMethodName(0, 0, 0xe),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                } as Long
                invokeCached(997724515, arrayOf<Any?>(holder, holder)) {
                    (ReflectionCache.resolveClass(
                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 1143,
                        (ViewConfiguration.getEdgeSlop() shr 16) + 35,
                        ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 24942).toChar()
                    ) as Class<*>).getMethod(decodeMethodName(0, 0, 9), Any::class.java, Any::class.java)
                }
            }
            // Each long is narrowed to its low 16 bits. For example, 65601 becomes 65.
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                chars[holder.index] = values[holder.index].toInt().toChar()
                invokeCached(997724515, arrayOf<Any?>(holder, holder)) {
                    (ReflectionCache.resolveClass(
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1143,
                        35 - (ViewConfiguration.getTapTimeout() shr 16),
                        (Gravity.getAbsoluteGravity(0, 0) + 24942).toChar()
                    ) as Class<*>).getMethod(decodeMethodName(0, 0, 9), Any::class.java, Any::class.java)
                }
            }
            return String(chars)
        }

        /**
         * The length comes from a reflective call on seed and textLengthKey, and -1 means it must
         * be read from a table instead. Characters are built as running sums: each one is the
         * previous plus (entry + shift), narrowed and XORed with mask, read backward from the
         * start position. A non-positive length returns an empty string.
         */
        private fun decodeText(seed: Int, mask: Byte, selector: Int, shift: Short, offset: Int): String {
            // Only a non-null empty table returns here; a null textBytes continues and relies on
            // textShorts.
            if (textBytes?.isEmpty() == true) return ""
            val slot = CharSlot()
            val builder = StringBuilder()
            val lengthKey = textLengthKey
            var length = invokeCached(846770629, arrayOf<Any?>(seed, lengthKey)) {
                (ReflectionCache.resolveClass(
                    View.MeasureSpec.getMode(0) + 935,
                    35 - Drawable.resolveOpacity(0, 0),
                    Color.alpha(0).toChar()
                ) as Class<*>).getMethod(
                    decodeMethodName(0, 0, 0),
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
            } as Int
            // A table-read length shifts the start position by one through fromTable in the
            // formula below.
            val fromTable = if (length == -1) 1 else 0
            if (fromTable != 0) {
                var bytes = textBytes
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    for (index in bytes.indices) {
                        val raw = bytes[index]
                        decoded[index] = invokeCached(-1246920362, arrayOf<Any?>(raw.toInt())) {
                            (ReflectionCache.resolveClass(
                                935 - floatSign(TypedValue.complexToFloat(0)),
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                                View.combineMeasuredStates(0, 0).toChar()
                            ) as Class<*>).getMethod(decodeMethodName(0, 0, 0x36), Int::class.javaPrimitiveType)
                        } as Byte
                    }
                    bytes = decoded
                }
                // The narrowing to byte wraps. For example, a sum of 200 becomes -56, which is not
                // positive, so the result is an empty string.
                length = if (bytes != null) {
                    val table = textBytes
                    val offsetKey = textOffsetKey
                    val position = invokeCached(846770629, arrayOf<Any?>(offset, offsetKey)) {
                        (ReflectionCache.resolveClass(
                            935 - floatSign(TypedValue.complexToFloat(0)),
                            34 - TextUtils.indexOf("", '0'),
                            (-1 - TextUtils.indexOf("", '0')).toChar()
                        ) as Class<*>).getMethod(
                            decodeMethodName(0, 0, 0),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    } as Int
                    ((table!![position].toLong() xor TEXT_KEY).toInt().toByte() +
                            (textLengthKey.toLong() xor TEXT_KEY).toInt()).toByte().toInt()
                } else {
                    ((textShorts!![offset + (textOffsetKey.toLong() xor TEXT_KEY).toInt()].toLong() xor TEXT_KEY)
                        .toInt().toShort() + (textLengthKey.toLong() xor TEXT_KEY).toInt()).toShort().toInt()
                }
            }
            if (length > 0) {
                // Start index = offset + length - 2 + decoded offset key + fromTable. Reads then
                // walk down from here, one entry per character after the first.
                slot.position = offset + length - 2 + (textOffsetKey.toLong() xor TEXT_KEY).toInt() + fromTable
                val seedValue = textSeed
                // This call receives the slot, selector, seed and builder, and its return value is
                // used as the builder for appending the first character.
                val appended = invokeCached(-219123484, arrayOf<Any?>(slot, selector, seedValue, builder)) {
                    (ReflectionCache.resolveClass(
                        longSign(ExpandableListView.getPackedPositionForChild(0, 0)) + 278,
                        Color.argb(0, 0, 0, 0) + 35,
                        (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                    ) as Class<*>).getMethod(
                        "",
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                }
                (appended as StringBuilder).append(slot.current)
                // previous carries the running value, so each later character is a delta from the
                // one before it.
                slot.previous = slot.current
                var bytes = textBytes
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    for (index in bytes.indices) {
                        decoded[index] = (bytes[index].toLong() xor TEXT_KEY).toInt().toByte()
                    }
                    bytes = decoded
                }
                // Chooses per character between the byte table and the short table; the choice is
                // fixed for the whole string.
                val useBytes = if (bytes != null) 1 else 0
                slot.count = 1
                while (slot.count < length) {
                    if (useBytes != 0) {
                        val value = (textBytes!![slot.position--].toLong() xor TEXT_KEY).toInt().toByte()
                        // The sum is narrowed to a char, so it wraps at 16 bits. For example,
                        // 65535 + 2 gives 1.
                        slot.current = (slot.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (textShorts!![slot.position--].toLong() xor TEXT_KEY).toInt().toShort()
                        slot.current = (slot.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                }
            }
            return builder.toString()
        }

        /**
         * Produces count*3+1 bytes. The first byte is 113 - base, plus the length when the table
         * is null, and each further byte adds the next table entry. Count 0, as every caller
         * passes, stops after the first byte.
         */
        private fun decodeCompanionName(start: Byte, base: Byte, count: Byte): String {
            val table = companionNameTable
            var value = 113 - base
            val length = count * 3 + 1
            var position = 3 - start * 3
            val out = ByteArray(length)
            if (table == null) {
                value += length
            }
            var written = 0
            while (true) {
                val next = written + 1
                out[written] = value.toByte()
                if (next == length) {
                    return latin1String(out)
                }
                position++
                value += table!![position]
                written = next
            }
        }

        /**
         * Same scheme as decodeChars, but with the companion table and key. newInstance depends on
         * it for the bundle key.
         */
        private fun decodeCompanionChars(seed: Char, offset: Int, length: Int): String {
            if (companionCharTable.isEmpty()) return ""
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                val at = holder.index
                val code = companionCharTable[offset + holder.index]
                val mapped = invokeCached(982565968, arrayOf<Any?>(code.code)) {
                    (ReflectionCache.resolveClass(
                        Color.alpha(0) + 695,
                        Color.alpha(0) + 33,
                        (8571 - Color.alpha(0)).toChar()
                    ) as Class<*>).getMethod(decodeCompanionName(0, 6, 0), Int::class.javaPrimitiveType)
                } as Long
                val index = holder.index.toLong()
                val key = companionCharKey
                values[at] = invokeCached(-1144030592, arrayOf<Any?>(mapped, index, key, seed.code)) {
                    (ReflectionCache.resolveClass(
                        View.getDefaultSize(0, 0) + 414,
                        34 - longSign(ExpandableListView.getPackedPositionForChild(0, 0)),
                        (32578 - floatSign(AudioTrack.getMinVolume())).toChar()
                    ) as Class<*>).getMethod(
                        decodeCompanionName(0, 5, 0),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                } as Long
                invokeCached(997724515, arrayOf<Any?>(holder, holder)) {
                    (ReflectionCache.resolveClass(
                        floatSign(TypedValue.complexToFloat(0)) + 1143,
                        (Process.myTid() shr 22) + 35,
                        (24942 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                    ) as Class<*>).getMethod(decodeCompanionName(0, 0, 0), Any::class.java, Any::class.java)
                }
            }
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                chars[holder.index] = values[holder.index].toInt().toChar()
                invokeCached(997724515, arrayOf<Any?>(holder, holder)) {
                    (ReflectionCache.resolveClass(
                        (ViewConfiguration.getScrollBarSize() shr 8) + 1143,
                        35 - TextUtils.indexOf("", ""),
                        (24942 - floatSign(TypedValue.complexToFraction(0, 0.0f, 0.0f))).toChar()
                    ) as Class<*>).getMethod(decodeCompanionName(0, 0, 0), Any::class.java, Any::class.java)
                }
            }
            return String(chars)
        }

        /**
         * The first byte is 116 - base, or position minus that value when the table is null. Each
         * further byte subtracts the next table entry, for count*3+1 bytes in total.
         */
        private fun decodeLinkName(count: Short, base: Short, start: Short): String {
            var value = 116 - base
            val length = count * 3 + 1
            var position = 3 - start * 4
            val table = linkNameTable
            val out = ByteArray(length)
            if (table == null) {
                value = -value + position
            }
            var written = 0
            while (true) {
                position++
                out[written] = value.toByte()
                if (++written == length) {
                    return latin1String(out)
                }
                value = -table!![position] + value
            }
        }

        /**
         * An input equal to "" returns an empty string at once. Otherwise the characters are
         * permuted with a key derived from linkKey, and every character from index 4 on is XORed
         * with one of the first four (index % 4) and passed through a cached static call. For
         * example, at index 6 it is combined with out[2] and offset 2.
         */
        private fun decodeLinkText(input: String?, offset: Int): String {
            if (input == "") return ""
            val chars = input?.toCharArray()
            val permuter = CharPermuter()
            val out = CharPermuter.permute(linkKey xor 0x5cfb41d05d94ffa8L, chars, offset)
            permuter.index = 4
            while (permuter.index < out.size) {
                permuter.offset = permuter.index - 4
                val at = permuter.index
                val mixed = (out[permuter.index].code xor out[permuter.index % 4].code).toLong()
                val shift = permuter.offset.toLong()
                val key = linkKey
                out[at] = invokeCached(-1580678376, arrayOf<Any?>(mixed, shift, key)) {
                    (ReflectionCache.resolveClass(
                        doubleSign(CdmaCellLocation.convertQuartSecToDecDegrees(0)) + 796,
                        Color.red(0) + 35,
                        (13331 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
                    ) as Class<*>).getMethod(
                        decodeLinkName(0, 0, 0),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                } as Char
                // Like decodeChars' holder, the permuter is advanced only by this reflective call.
                invokeCached(-158238883, arrayOf<Any?>(permuter, permuter)) {
                    (ReflectionCache.resolveClass(
                        1784 - TextUtils.getTrimmedLength(""),
                        Drawable.resolveOpacity(0, 0) + 36,
                        Color.green(0).toChar()
                    ) as Class<*>).getMethod(decodeLinkName(0, 1, 0), Any::class.java, Any::class.java)
                }
            }
            // The first four characters act only as XOR keys and are dropped. For example, a
            // 10-character array yields 6 characters, and exactly 4 yields an empty string.
            return String(out, 4, out.size - 4)
        }
    }

}
