/*
 * Shows the contacts returned by the verification view model as a single-choice list and wires a
 * chain of LiveData observers that react to what the two view models emit. Data enters in onCreate
 * and is handed to the terms view model. Observers then rebuild the list, open a terms dialog for
 * a contact, start a reissuance probe, open legal pages, show errors and progress, and navigate.
 * Row views and the primary button share lastSelectedPosition: rows write it on tap, and the
 * button reads it. Injection must run before any view-model call, and the observers are registered
 * once in onCreate so later emissions reach the screen.
 */
package com.pelvinex.android.vdca.additionalAuthorization.view

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.HyperlinkTextHelper
import com.pelvinex.android.common.utils.LegalTexts
import com.pelvinex.android.common.views.ProgressButton
import com.pelvinex.android.vdca.app.BaseEvent
import com.pelvinex.android.vdca.app.cache.SessionTimer
import com.pelvinex.android.vdca.app.address.AppUtils as CleanupTasks
import com.pelvinex.android.vdca.app.contact.Contact
import com.pelvinex.android.vdca.app.model.legal.LegalTab
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.gn.ErrorReporter
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.android.vdca.app.verify.TermsViewModel2
import com.pelvinex.android.vdca.app.verify.VerificationViewModel2
import com.pelvinex.android.vdca.base.PinScreenState as BundleNavigationEvent
import com.pelvinex.android.vdca.base.NavigationState as NavigationEvent
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.android.vmcp.activities.LegalActivity
import com.pelvinex.android.vmcp.views.DialogFactory
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import java.util.ArrayList
import javax.inject.Inject

class SelectContactActivity : VdcaActivity() {

    /**
     * Holds the contacts the primary button picks from. It stays empty when the view model returns
     * null or an empty array, and in that case the button does nothing.
     */
    private var contactsList: ArrayList<Contact> = ArrayList()

    /**
     * Index of the checked row, written by row taps and read by the primary button. Starting at 0
     * makes the first contact the choice before any tap.
     */
    private var lastSelectedPosition = 0

    private lateinit var btPrimaryAction: ProgressButton

    private lateinit var lvContactsList: RecyclerView

    /**
     * Supplies the contact array, the probe call, error text, button loading state and navigation
     * events.
     */
    @Inject
    internal lateinit var additionalAuthorizationViewModel: VerificationViewModel2

    /**
     * Holds the list shown on screen and turns selection, terms answers and legal-link taps into
     * events observed here.
     */
    @Inject
    internal lateinit var selectContactViewModel: TermsViewModel2


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before findViewById so that the button and list views exist.
        setContentView(R.layout.activity_select_contact)

        // Must come before the first use of either injected view model. Reading a lateinit field
        // before it is set throws UninitializedPropertyAccessException.
        activityComponent.inject(this)

        val toolbarTitle = resourceProvider.getString(R.string.select_contact_mode_screen_title)
        configureToolbarWithBackButton(toolbarTitle)

        // The non-null assertions make a missing view id fail here at startup rather than at first
        // use.
        btPrimaryAction = findViewById<ProgressButton>(R.id.btPrimaryAction)!!
        lvContactsList = findViewById<RecyclerView>(R.id.lvContactsList)!!

        //get list of contacts from the additional authorization view model
        val contacts: Array<Contact>? = additionalAuthorizationViewModel.getListOfContact()
        // A null or empty array leaves contactsList as the empty list created at declaration, so
        // showItems always receives a non-null list.
        if (contacts != null && contacts.isNotEmpty()) {
            contactsList = ArrayList(contacts.toList())
            ConsoleLogger.logInfo(TAG, "" + contactsList)
        }

        // The list is pushed to the view model instead of being bound directly; the items observer
        // set up below builds the adapter from what it emits. LiveData replays its latest value to
        // a new observer once the owner is started.
        selectContactViewModel.showItems(BaseEvent.FlowName.STEP_UP, contactsList)

        //Observe the view data, such as lists, and single live event
        setupViewDataObservers()

        // Primary action button
        btPrimaryAction.setOnClickListener {
            // With no contacts the click is ignored. Otherwise the contact at lastSelectedPosition
            // (the row last tapped, or the first by default) goes to the view model.
            if (contactsList.isNotEmpty()) {
                val contact: Contact = contactsList[lastSelectedPosition]
                ConsoleLogger.logInfo(TAG, "" + contact)
                selectContactViewModel.selectContactMode(contact)
            }
        }
    }

    /**
     * Every observer uses this activity as lifecycle owner, so each one fires only while the
     * activity is started and is removed on destroy.
     */
    private fun setupViewDataObservers() {

        // Observe the mediator live data so that it stays active
        selectContactViewModel.getAcceptTermsMediator().observe(this,
                Observer<Unit> {

                })

        // Observe the list of contacts
        selectContactViewModel.getItems().observe(this,
                Observer<List<Contact>> {
                    // Each non-null list replaces the adapter, so the rows are rebuilt on every
                    // emission.
                    if (it != null) {
                        listAllRegisteredContacts(it)
                    }
                })

        // Observe the selected contact and send the reissuance probe for it
        selectContactViewModel.getSelectedItem().observe(this,
                Observer<Contact> {
                    // The probe is started only from this observer, not from the button click
                    // directly.
                    if (it != null) {
                        sendReIssuanceProbe(it)
                    }
                })

        // Observe when the terms alert dialog needs to be shown for a contact
        selectContactViewModel.getLiveData().observe(this,
                Observer<Contact> {
                    if (it != null) {
                        showTermsAlertDialog(it)
                    }
                })

        // Observe when we click on a legal link that needs to launch a new activity
        selectContactViewModel.getContactEventsValue().observe(this,
                Observer<LegalTab> {
                    if (it != null) {
                        launchLegalActivity(it)
                    }
                })


        //region Observe additional authorization view model data

        // Observe additional authorization events
        additionalAuthorizationViewModel.contactEvents.observe(this,
                Observer<Unit> {
                })

        // Observe errors and show them in a dialog
        additionalAuthorizationViewModel.errorEvents.observe(this,
                Observer<String> {
                    showDialogError(it)
                })

        // Observe the primary button loading state
        additionalAuthorizationViewModel.observePrimaryButtonLoadingState().observe(this,
                Observer<Boolean> {
                    // A null loading state is dropped inside showProgress.
                    showProgress(it)
                })


        // Observe single event to handle navigation
        additionalAuthorizationViewModel.nextFlowStateNavigationEvent.observe(this, Observer<NavigationEvent> {
            // Null and unknown event types are sorted out in handleNavigationEvent.
            handleNavigationEvent(it)
        })

        // Observe GSM errors
        additionalAuthorizationViewModel.observeGsmError().observe(this,
                Observer<String> {
                    showGsmError(it)
                })

        // Observe flow events that start the cleanup task
        additionalAuthorizationViewModel.flowEvents.observe(this,
                Observer<Unit> {
                    // Each flow event decodes a string at run time and starts the cleanup task
                    // with it. The numeric and char arguments are computed from platform calls
                    // rather than written as literals.
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val decoded = arrayOfNulls<Any>(1)
                    // decodeString writes its result into the one-slot array. intern() returns the
                    // canonical instance of that text.
                    decodeString("", packedPositionForGroup.compareTo(0L), "\u0000\u0000\u0000\u0000",
                            (Color.green(0) + 1050).toChar(), "", decoded)
                    CleanupTasks.startCleanupTask(this@SelectContactActivity, (decoded[0] as String).intern())
                })
        //endregion Observe VM data...
    }

    // Shows the terms alert dialog with links in its body
    private fun showTermsAlertDialog(contact: Contact) {
        // The dialog body is the resource string with the contact's value substituted into its
        // format placeholder.
        val dialog = DialogFactory.createDialog(DialogFactory.DialogType.SELECT_CONTACT_MODE_DIALOG, this)
        val termsBodyText: String = resourceProvider.getString(R.string.select_contact_mode_dialog_body)
        val s1 = String.format(termsBodyText, contact.contactValue)

        //track this alert
        selectContactViewModel.trackModalLoad(BaseEvent.FlowName.STEP_UP)
        // The buttons are looked up in the show listener because an AlertDialog creates them only
        // when shown. The ?. calls skip a button that is absent.
        dialog.setOnShowListener {
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            // Replacing a button's click listener also replaces its default dismissal, so each
            // handler dismisses the dialog itself.
            positiveButton?.setOnClickListener {
                dialog.dismiss()
                // Agreement is reported before the contact is handed back, so the view model
                // receives the agree event first.
                selectContactViewModel.onIAgree(BaseEvent.FlowName.STEP_UP)
                selectContactViewModel.onTermsResponse(contact)
            }
            val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            negativeButton?.setOnClickListener {
                // Cancelling only reports and closes the dialog; no contact is passed on.
                selectContactViewModel.onCancel(BaseEvent.FlowName.STEP_UP)
                dialog.dismiss()
            }
        }
        // show() must run before the message-view lookup below, since the dialog's view tree
        // exists only after it is shown.
        dialog.show()

        // make hyperlinks clickable
        val messageView = dialog.findViewById<TextView>(android.R.id.message)!!
        // LinkMovementMethod lets taps on link spans reach their click handlers.
        messageView.movementMethod = LinkMovementMethod.getInstance()
        // The helper receives the text view, the formatted body and the listener packed into an
        // Object array, followed by three integers. The listener maps a tapped link id to a legal
        // tab.
        HyperlinkTextHelper.applyHtmlWithLinks(arrayOf<Any?>(messageView, s1, object : HyperlinkTextHelper.OnHyperLinkClickListener {
            // Key ints and name bytes read by the two decoders below; they belong to this listener
            // instance.
            private val linkKeys: IntArray? = intArrayOf()
            private val linkNameData: ByteArray? = byteArrayOf()
            private val linkNameSeed = 33

            // Compares the tapped id with two decoded ids in turn. The first match posts the terms
            // tab and the second the privacy tab. Any other id, including null, posts nothing,
            // since TextUtils.equals is false when only one side is null.
            override fun onHyperLinkClicked(linkId: String?) {
                val strKey1 = intArrayOf()
                val decodedTerms = arrayOfNulls<Any>(1)
                // The second argument tells decodeLinkId how many decoded chars to keep.
                decodeLinkId(strKey1, 5 - (ViewConfiguration.getWindowTouchSlop() shr 8), decodedTerms)
                if (TextUtils.equals((decodedTerms[0] as String).intern(), linkId)) {
                    this@SelectContactActivity.selectContactViewModel.postContactEvent(LegalTab.TERMS_CONDITIONS)
                } else {
                    val strKey2 = intArrayOf()
                    val decodedPrivacy = arrayOfNulls<Any>(1)
                    decodeLinkId(strKey2, 7 - View.combineMeasuredStates(0, 0), decodedPrivacy)
                    if (TextUtils.equals((decodedPrivacy[0] as String).intern(), linkId)) {
                        this@SelectContactActivity.selectContactViewModel.postContactEvent(LegalTab.PRIVACY_POLICY)
                    }
                }
            }

            // Decodes a link id from its block-encoded form
            private fun decodeLinkId(encoded: IntArray, length: Int, out: Array<Any?>) {
                // Runs a 16-round Feistel network over the encoded ints, two ints (four 16-bit
                // chars) per block, and keeps the first length chars. Round keys come from
                // linkKeys after each one passes through a static int-to-int method found by
                // reflection.
                val state = BlockCipher()
                val block = CharArray(4)
                val decoded = CharArray(encoded.size * 2)
                var keys = linkKeys
                // Each key is replaced by the reflected method's result. A null key array skips
                // this step.
                if (keys != null) {
                    val transformed = IntArray(keys.size)
                    for (index in keys.indices) {
                        transformed[index] = try {
                            // The Method is looked up once and stored in ReflectionCache under a
                            // fixed id, so later calls skip class resolution and name decoding.
                            var method = ReflectionCache.cache[1145060368]
                            if (method == null) {
                                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                val cls = ReflectionCache.resolveClass(865 - Color.red(0),
                                        36 - currentThreadTimeMillis.compareTo(-1L),
                                        (43571 - TextUtils.indexOf("", "", 0, 0)).toChar()) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeLinkMethodName(2, -1, 0, name)
                                method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache[1145060368] = method
                            }
                            (method as Method).invoke(null, keys[index]) as Int
                        } catch (e: Throwable) {
                            // Method.invoke wraps an exception thrown by the target in
                            // InvocationTargetException. Rethrowing the cause surfaces the
                            // original exception, or the exception itself when it has no cause.
                            throw e.cause ?: e
                        }
                    }
                    keys = transformed
                }
                // roundKeys is sized from the transformed keys and filled from a second
                // transformed copy of linkKeys. Both copies use the same cached method.
                val roundKeys = IntArray(keys!!.size)
                var sourceKeys = linkKeys
                if (sourceKeys != null) {
                    val transformed = IntArray(sourceKeys.size)
                    for (index in sourceKeys.indices) {
                        transformed[index] = try {
                            var method = ReflectionCache.cache[1145060368]
                            if (method == null) {
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val cls = ReflectionCache.resolveClass(
                                        865 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                        35 - Color.red(0),
                                        (43571 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar()) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeLinkMethodName(2, -1, 0, name)
                                method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache[1145060368] = method
                            }
                            (method as Method).invoke(null, sourceKeys[index]) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    sourceKeys = transformed
                }
                // Copies keys.size entries, so the second copy must be at least as long as the
                // first. Both come from linkKeys, so their lengths match.
                System.arraycopy(sourceKeys!!, 0, roundKeys, 0, keys.size)
                state.offset = 0
                // The loop body never increments state.offset itself; only the reflected calls
                // that receive state can move it to the next block.
                while (state.offset < encoded.size) {
                    // Each int holds two chars, high half first. For example, 0x12345678 gives
                    // block chars 0x1234 and 0x5678, and left rebuilds 0x12345678 from them.
                    block[0] = (encoded[state.offset] shr 16).toChar()
                    block[1] = encoded[state.offset].toChar()
                    block[2] = (encoded[state.offset + 1] shr 16).toChar()
                    block[3] = encoded[state.offset + 1].toChar()
                    state.left = (block[0].code shl 16) + block[1].code
                    state.right = (block[2].code shl 16) + block[3].code
                    // Keys are reversed before the rounds and reversed back after the block, so
                    // every block starts from the same key order.
                    BlockCipher.reverseKeys(roundKeys)
                    // Each round xors left with a round key, mixes it, and computes the new right
                    // half through the reflected call. The halves are then swapped.
                    for (round in 0 until 16) {
                        state.left = state.left xor roundKeys[round]
                        val mixed = BlockCipher.mix(state.left)
                        val next = try {
                            var method = ReflectionCache.cache[-416496421]
                            if (method == null) {
                                val cls = ReflectionCache.resolveClass(Drawable.resolveOpacity(0, 0) + 1535,
                                        35 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                        (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()) as Class<*>
                                val b1 = (linkNameSeed and 7).toByte()
                                val b2 = (-b1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeLinkMethodName(b1.toInt(), b2.toInt(), (b2 + 1).toByte(), name)
                                method = cls.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java)
                                ReflectionCache.cache[-416496421] = method
                            }
                            (method as Method).invoke(null, state, mixed, state, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        state.left = state.right
                        state.right = next
                    }
                    // Undoing the last swap and xoring with keys 16 and 17 completes the network,
                    // so roundKeys needs at least 18 entries.
                    val left = state.left
                    state.left = state.right
                    state.right = left
                    state.right = state.right xor roundKeys[16]
                    state.left = state.left xor roundKeys[17]
                    // ushr splits the halves without sign extension, reversing the packing above.
                    block[0] = (state.left ushr 16).toChar()
                    block[1] = state.left.toChar()
                    block[2] = (state.right ushr 16).toChar()
                    block[3] = state.right.toChar()
                    BlockCipher.reverseKeys(roundKeys)
                    // Output for a block goes to offset * 2, which matches the decoded buffer's
                    // size of twice the int count.
                    decoded[state.offset * 2] = block[0]
                    decoded[state.offset * 2 + 1] = block[1]
                    decoded[state.offset * 2 + 2] = block[2]
                    decoded[state.offset * 2 + 3] = block[3]
                    try {
                        var method = ReflectionCache.cache[-1097717680]
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val cls = ReflectionCache.resolveClass((ViewConfiguration.getTapTimeout() shr 16) + 1925,
                                    (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 36,
                                    (TextUtils.indexOf("", '0') + 13117).toChar()) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeLinkMethodName(0, -1, 0, name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[-1097717680] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Only the first length chars are kept; the rest of the buffer is dropped.
                out[0] = String(decoded, 0, length)
            }

            // Builds a method name from the encoded name bytes
            private fun decodeLinkMethodName(seed: Int, offset: Int, lengthSeed: Byte, out: Array<Any?>) {
                // Builds a Latin-1 name as a running sum. The first byte is seed + 99, and each
                // later byte adds the next linkNameData byte, starting at index offset + 5.
                val data = linkNameData
                var value = seed + 99
                // A lengthSeed of 0 gives a one-byte name that never reads linkNameData; a
                // lengthSeed of -1 gives five bytes.
                val length = 1 - lengthSeed * 4
                var position = offset + 4
                val bytes = ByteArray(length)
                var index = 0
                // With no data array, the start value becomes position + length instead.
                if (data == null) {
                    value = position + length
                }
                while (true) {
                    // toByte keeps the low 8 bits, so sums wrap around; ISO_8859_1 maps each byte
                    // to exactly one char.
                    bytes[index++] = value.toByte()
                    if (index == length) {
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    position++
                    value += data!![position]
                }
            }
        }), 980753437, -980753437, System.currentTimeMillis().toInt())
    }

    private fun listAllRegisteredContacts(contactsList: List<Contact>) {
        // A new layout manager and adapter are set on every emission. lastSelectedPosition is not
        // reset and keeps indexing the new list.
        lvContactsList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        lvContactsList.adapter = ContactListAdapter(contactsList)
    }

    private fun showProgress(showLoading: Boolean?) {
        // A null state leaves the button as it is.
        if (showLoading != null) {
            btPrimaryAction.setLoadingState(showLoading)
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so returning from another screen sets STEP_UP again as the account
        // type.
        mUserSessionData.setAccountType(BaseEvent.FlowName.STEP_UP)
    }

    override fun getScreenName(): BaseEvent.ScreenName {
        return BaseEvent.ScreenName.CONFIRM_IDENTITY
    }

    private fun sendReIssuanceProbe(contact: Contact) {
        additionalAuthorizationViewModel.startProbe2(contact)
    }

    override fun onBackPressed() {
        // super is not called, so Back never closes the screen directly; the logout dialog handles
        // it.
        showLogoutDialog()
    }


    //region Navigation methods based

    // Navigates based on the received navigation event
    private fun handleNavigationEvent(event: NavigationEvent?) {
        // Null events are ignored. A BundleNavigationEvent opens the identification code screen
        // with its bundle. Any other type only reports a decoded message through ErrorReporter and
        // keeps the user on this screen.
        when (event) {
            null -> {
            }
            is BundleNavigationEvent -> {
                navigateToIdentifyCode(event.bundle)
            }
            else -> {
                val decoded = arrayOfNulls<Any>(1)
                // As in the flow-event observer, the decoder's numeric and char arguments are
                // built from platform calls.
                decodeString("", (ViewConfiguration.getWindowTouchSlop() shr 8) - 1114855905,
                        "\u0000\u0000\u0000\u0000",
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(), "", decoded)
                ErrorReporter.logMessage((decoded[0] as String).intern())
            }
        }
    }

    private fun navigateToIdentifyCode(bundle: Bundle?) {
        // The session ticker is stopped before the next screen starts.
        SessionTimer.getInstance().stopTicker()

        startActivity(IdentificationCodeActivity.createIntent(mContext, bundle))

        // finish removes this screen, so Back from the identification code screen does not return
        // here.
        finish()
    }

    private fun launchLegalActivity(legalTab: LegalTab) {

        // The tapped tab is tracked before the legal screen opens. LegalActivity then receives all
        // three texts and opens at the tab's position.
        selectContactViewModel.trackSelection(BaseEvent.FlowName.STEP_UP, legalTab)

        // launch legal activity with the selected tab
        startActivity(LegalActivity.createIntent(this, LegalTexts.getTermsAndConditions(), LegalTexts.getPrivacyPolicyText(), LegalTexts.getDisclosuresText(), legalTab.tabPosition))
    }

    //endregion Navigation methods


    companion object {

        private val TAG = ""

        /**
         * Mask xored with decodeSeed, decodeOffset and decodeKeyChar when decodeString uses them;
         * the stored values are kept masked.
         */
        private const val XOR_MASK = -0x3d15a21d1ac8b3cbL

        private val methodNameData: ByteArray? = byteArrayOf()
        private val decodeSeed = -4401602456711640011L
        private val decodeOffset = -449360843
        private val decodeKeyChar = '\ueca2'

        /**
         * Creates the intent that launches the select contact screen
         */
        @JvmStatic
        fun createIntent(context: Context, bundle: Bundle?): Intent {
            // Bundle extras are copied into the intent only when a bundle is given; with null, the
            // intent carries no extras.
            val intent = Intent(context, SelectContactActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            return intent
        }

        // Decodes an encoded string with the given key and table
        private fun decodeString(key: String?, shift: Int, table: String?, mask: Char, encoded: String?, out: Array<Any?>) {
            // Each encoded char is combined with a key char whose slot and value are updated per
            // position through four reflected static methods, all working on the shared
            // DecodeState3. The text goes into out[0]. A null key, table or encoded string throws
            // at the non-null assertions.
            val encodedChars = encoded?.toCharArray()
            val tableChars = table?.toCharArray()
            val keyChars = key?.toCharArray()
            val state = DecodeState3()
            val keyLength = keyChars!!.size
            // The key and table buffers are working copies changed during decoding. The mask
            // alters the first key char and the shift alters the third table char before the loop.
            val keyBuffer = CharArray(keyLength)
            val tableLength = tableChars!!.size
            val tableBuffer = CharArray(tableLength)
            System.arraycopy(keyChars, 0, keyBuffer, 0, keyLength)
            System.arraycopy(tableChars, 0, tableBuffer, 0, tableLength)
            keyBuffer[0] = (keyBuffer[0].code xor mask.code).toChar()
            tableBuffer[2] = (tableBuffer[2].code + shift).toChar()
            val length = encodedChars!!.size
            val result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                // Two reflected calls read indexes from state, one into the table buffer and one
                // into the key buffer. Each Method is cached in ReflectionCache after its first
                // lookup.
                val tableIndex = try {
                    var method = ReflectionCache.cache[-134573372]
                    if (method == null) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val cls = ReflectionCache.resolveClass(1890 - (KeyEvent.getMaxKeyCode() shr 16),
                                elapsedCpuTime.compareTo(0L) + 34,
                                (633 - Gravity.getAbsoluteGravity(0, 0)).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 2, name)
                        method = cls.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.cache[-134573372] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val keyIndex = try {
                    var method = ReflectionCache.cache[1197667147]
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val cls = ReflectionCache.resolveClass(312 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 34,
                                (27612 - View.getDefaultSize(0, 0)).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, name)
                        method = cls.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.cache[1197667147] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Key slots repeat every four positions: index 5 uses slot 1, and index 8 uses
                // slot 0.
                val scaledKey = keyBuffer[state.index % 4].code * 32718
                val tableChar = tableBuffer[tableIndex]
                // This call receives the state, a scaled key and a table char and returns nothing,
                // so its effect is on state; state.current is read after it.
                try {
                    var method = ReflectionCache.cache[326162110]
                    if (method == null) {
                        val cls = ReflectionCache.resolveClass(Color.red(0) + 1108,
                                35 - (ViewConfiguration.getScrollBarSize() shr 8),
                                (42735 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 1, name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType)
                        ReflectionCache.cache[326162110] = method
                    }
                    (method as Method).invoke(null, state, scaledKey, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val scaledKeyAtIndex = keyBuffer[keyIndex].code * 32718
                val tableCharAtIndex = tableBuffer[tableIndex]
                // Produces the char written back into the table at keyIndex.
                val mixedChar = try {
                    var method = ReflectionCache.cache[115901644]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(103 - (Process.myTid() shr 22),
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 35,
                                (-1 - TextUtils.indexOf("", '0', 0)).toChar()) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache[115901644] = method
                    }
                    (method as Method).invoke(null, scaledKeyAtIndex, tableCharAtIndex.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                tableBuffer[keyIndex] = mixedChar
                // The key slot is overwritten with state.current, so later positions decode with
                // updated key material.
                keyBuffer[keyIndex] = state.current
                val position = state.index
                val encodedChar = encodedChars[state.index]
                // The output char is the updated key char xor the encoded char xor three
                // constants, each unmasked with XOR_MASK at use. toChar keeps the low 16 bits.
                val combined = (keyBuffer[keyIndex].code xor encodedChar.code).toLong() xor (decodeSeed xor XOR_MASK)
                result[position] = ((decodeOffset.toLong() xor XOR_MASK).toInt().toLong() xor combined
                        xor (decodeKeyChar.code.toLong() xor XOR_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            out[0] = String(result)
        }

        // Builds a method name from the encoded name bytes
        private fun decodeMethodName(seed: Int, lengthSeed: Byte, offsetSeed: Short, out: Array<Any?>) {
            // Builds a Latin-1 name as a running difference. When methodNameData is non-null, the
            // first byte is 119 - offsetSeed, and each later byte subtracts the next entry of
            // methodNameData, starting at index seed * 3 + 4.
            var value = seed * 3 + 4
            val data = methodNameData
            // A lengthSeed of 0 gives one byte and a lengthSeed of -1 gives five.
            val length = 1 - lengthSeed * 4
            var step = 119 - offsetSeed
            val bytes = ByteArray(length)
            var position = value
            var index = 0
            var finished = false
            if (data != null) {
                value = step
                bytes[index++] = value.toByte()
                if (index == length) {
                    finished = true
                } else {
                    step = data[position].toInt()
                }
            }
            // With methodNameData null, the first byte is instead seed * 3 + 4 minus (119 -
            // offsetSeed), and the loop continues from there.
            if (!finished) {
                while (true) {
                    value -= step
                    position++
                    bytes[index++] = value.toByte()
                    if (index == length) {
                        break
                    }
                    step = data!![position].toInt()
                }
            }
            out[0] = String(bytes, Charsets.ISO_8859_1)
        }
    }

    /**
     * Binds one row per contact. The selection lives in the activity's lastSelectedPosition, which
     * the inner adapter and holder read and write.
     */
    inner class ContactListAdapter(private val _items: List<Contact>) : RecyclerView.Adapter<ContactListAdapter.ContactViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.list_item_contact_summary, parent, false)
            return ContactViewHolder(v)
        }

        override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
            // Indexes the list at the bound position, which stays below getItemCount.
            holder.bindContact(_items.elementAt(position), position)
        }

        override fun getItemCount(): Int {
            return _items.size
        }


        inner class ContactViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            /**
             * Sets the row text and checks the radio only when this row's position equals
             * lastSelectedPosition. Listeners are replaced on every bind.
             */
            fun bindContact(contact: Contact, position: Int) {
                val txtx = itemView.findViewById<TextView>(R.id.tvContactSummary)
                val rad = itemView.findViewById<RadioButton>(R.id.rbContact)

                txtx!!.text = contact.contactValue
                rad!!.isChecked = lastSelectedPosition == position


                txtx!!.setOnClickListener(View.OnClickListener {
                    // getAdapterPosition gives the row's current position, which can differ from
                    // the bound position after the list changes. notifyDataSetChanged rebinds
                    // every row so that the previously checked row clears.
                    lastSelectedPosition = getAdapterPosition()
                    rad!!.setChecked(lastSelectedPosition == position)
                    notifyDataSetChanged()
                })

                // The radio button repeats the text view's handling, so a tap on either one
                // selects the row.
                rad!!.setOnClickListener(View.OnClickListener {
                    lastSelectedPosition = getAdapterPosition()
                    rad!!.setChecked(lastSelectedPosition == position)
                    notifyDataSetChanged()
                })
            }
        }
    }
}
