/*
 * Runs the screen where the user types a new email address, accepts the legal terms and confirms
 * the change before an OTP is sent. onCreate injects both view models, takes the first contact and
 * the probe from the verification view model, and finishes at once if either is missing. The
 * Continue button checks the field and the checkbox, writes the typed email into the contact and
 * asks the email view model for a prompt. That prompt comes back through liveConfirmation and
 * opens a dialog whose buttons ConfirmDialogShowListener wires up. Log texts and the redirect link
 * are built at run time by decode helpers, which look up static methods by reflection and cache
 * them in ClassCache.methodCache.
 */
package com.pelvinex.android.vdca.additionalAuthorization.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.CheckBox
import android.widget.ExpandableListView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.pelvinex.android.common.rest.model.common.ProbeInfo
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.HyperlinkTextHelper
import com.pelvinex.android.common.utils.LegalTexts
import com.pelvinex.android.common.utils.LocaleUtils
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.common.utils.ViewUtils
import com.pelvinex.android.common.views.ProgressButton
import com.pelvinex.android.vdca.app.address.AppUtils
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.cache.SessionTimer
import com.pelvinex.android.vdca.app.contact.Contact
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.model.legal.LegalTab
import com.pelvinex.android.vdca.app.reflect.ClassCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.app.verify.ChangeEmailViewModel
import com.pelvinex.android.vdca.app.verify.VerificationViewModel2
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.base.PinScreenState
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.android.vmcp.activities.LegalActivity
import com.pelvinex.android.vmcp.views.DialogFactory
import com.pelvinex.android.vmcp.views.ValidatableEditText
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject
import kotlin.math.sign

/** The link texts' string helper (its encoded input is empty in the tree): no decoding, "" for empty input. */
private object HyperlinkCipher {
    fun decode(encoded: String, length: Int): String = if ("".equals(encoded)) "" else encoded
}

/**
 * Holds two injected view models. The verification one drives the contacts, OTP sending,
 * navigation and errors. The email one drives the form, the legal links and the confirmation
 * prompt.
 */
class ChangeEmailContactActivity : VdcaActivity() {


    /**
     * Set by activityComponent.inject in onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException. It is internal because ConfirmDialogShowListener calls
     * sendOtp on it.
     */
    @Inject
    internal lateinit var additionalAuthorizationViewModel: VerificationViewModel2

    /**
     * Also reached by ConfirmDialogShowListener for its confirm and cancel analytics, which is why
     * it is not private.
     */
    @Inject
    internal lateinit var changeEmailContactViewModel: ChangeEmailViewModel


    /**
     * Holds the first contact from the verification view model. Its value is overwritten with the
     * typed email before the prompt, and this same object is later handed to sendOtp.
     */
    private var contact: Contact? = null
    /**
     * onCreate makes sure this is non-null before any view is set up. The dialog listener reads it
     * again at click time and passes it to sendOtp together with the contact.
     */
    internal var probe: ProbeInfo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_email_contact)
        // Injection has to run before the first view-model access below; the toolbar title only
        // needs resourceProvider.
        activityComponent.inject(this)
        configureToolbarWithBackButton(resourceProvider.getString(R.string.ce_screen_title))
        // dispatch receives the view model in a one-element array, two numeric codes and the
        // identity hash of that element. Its result is cast to a nullable array of contacts.
        val args = arrayOfNulls<Any>(1)
        args[0] = additionalAuthorizationViewModel
        val contacts = VerificationViewModel2.dispatch(
            args, 248313487, -248313484, System.identityHashCode(args[0])
        ) as Array<Contact>?
        when {
            // Only index 0 is used, and any further contacts are ignored. A null or empty array
            // falls through to the else branch and closes the screen.
            contacts != null && contacts.isNotEmpty() -> {
                contact = contacts[0]
                ConsoleLogger.debug(TAG, "Sends OTP to the Contact  :: $contact")
                probe = additionalAuthorizationViewModel.getProbe()
                // A missing probe also closes the screen, because confirming the change needs both
                // the contact and the probe to send the OTP.
                if (probe == null) {
                    // The message text is produced by decode at run time from values computed on
                    // the device, not taken from a literal.
                    ConsoleLogger.error(
                        TAG,
                        decode(
                            Color.rgb(0, 0, 0) + 16777140,
                            (Process.myTid() shr 22).toByte(),
                            SystemClock.currentThreadTimeMillis()
                                .let { if (it < -1L) -1 else if (it == -1L) 0 else 1 } + 140866794,
                            ((ViewConfiguration.getScrollBarSize() shr 8) - 77).toShort(),
                            TextUtils.getOffsetBefore("", 0) + 1546772512
                        ).intern()
                    )
                    finish()
                    // The return stops the views, listeners and observers below from being set up
                    // on an activity that is already finishing.
                    return
                }
            }
            else -> {
                ConsoleLogger.error(
                    TAG,
                    decode(
                        -75 - ViewConfiguration.getScrollFriction()
                            .let { if (it > 0f) 1 else if (it == 0f) 0 else -1 },
                        View.resolveSize(0, 0).toByte(),
                        140866781 - Process.getGidForName(""),
                        (ViewConfiguration.getZoomControlsTimeout().sign - 126).toShort(),
                        TextUtils.indexOf("", "") + 1546772452
                    ).intern()
                )
                finish()
                // Same early exit as the missing-probe case: finish, then return before anything
                // else is wired.
                return
            }
        }
        // Views are looked up by id once here. The listener asserts the field and the checkbox are
        // non-null, so the layout must contain both ids.
        val btPrimaryBtn = findViewById<ProgressButton>(R.id.btPrimaryAction)
        val etNewPhn = findViewById<ValidatableEditText>(R.id.etNewEmail)
        val cbAccept = findViewById<CheckBox>(R.id.cbAccept)

        btPrimaryBtn?.setOnClickListener {
            // The Continue analytics event is sent before validation, so it is recorded even when
            // the input is rejected.
            changeEmailContactViewModel.sendContinue(getScreenName(), getFlowName())
            // Only a valid field combined with a checked box leads to the prompt. A valid field
            // with an unchecked box shows the terms message, and an invalid field does nothing
            // further here.
            if (etNewPhn!!.validate(EventLabel.CONTINUE_BUTTON_TAP)) {
                if (cbAccept!!.isChecked) {
                    // Mutates the shared contact in place, so the prompt, the dialog listener and
                    // sendOtp all see the new address.
                    contact?.setContactValue(etNewPhn!!.text.toString())
                    contact?.let { changeEmailContactViewModel.showEmailChangePrompt(it) }
                } else {
                    changeEmailContactViewModel.showTermsMessage()
                }

            }
        }
        // Observers are attached only after the early-finish checks have passed.
        setupViewDataObservers()
    }

    private fun setupViewDataObservers() {
        // initialize is called before any observer on this view model is attached.
        changeEmailContactViewModel.initialize()
        changeEmailContactViewModel.observeKeyboardVisibility().observe(this, Observer {
            setKeyboardVisibility(it)
        })

        // Link set-up waits for this event rather than running directly in onCreate; the event
        // value itself is ignored.
        changeEmailContactViewModel.observeLinks().observe(this, Observer {
            initializeLinks()
        })
        // Null selections are ignored; any tab opens LegalActivity at that tab.
        changeEmailContactViewModel.liveLinkSelection.observe(this, Observer {
            if (it != null)
                navigateToLegalActivity(it)
        })
        changeEmailContactViewModel.liveAcceptMessage.observe(this, Observer {
            // The terms-not-accepted message uses the same display as GSM errors.
            showGsmError(it)
        })

        changeEmailContactViewModel.liveConfirmation.observe(this, Observer {
            // The pair carries the contact (first) and the HTML prompt text (second).
            showEmailUpdateConfirmDialog(it.first, it.second)
        })


        additionalAuthorizationViewModel.observeMethodChange().observe(this, Observer {
        })

        additionalAuthorizationViewModel.observePrimaryButtonLoadingState().observe(this, Observer {
            // A null loading value is ignored inside showProgressOnPrimaryBtn.
            showProgressOnPrimaryBtn(it)
        })

        // The navigation stream comes from the same dispatch call as the contacts, with different
        // codes. The cast assumes it returns a SingleLiveEvent of NavigationState.
        val args = arrayOfNulls<Any>(1)
        args[0] = additionalAuthorizationViewModel
        (VerificationViewModel2.dispatch(
            args, 998630653, -998630653, System.identityHashCode(args[0])
        ) as SingleLiveEvent<NavigationState>).observe(this, Observer {
            handleNavigationEvent(it)
        })

        additionalAuthorizationViewModel.observeGsmSuccess().observe(this, Observer {
            showGsmSuccess(it)
        })

        additionalAuthorizationViewModel.observeGsmError().observe(this, Observer {
            showGsmError(it)
        })

        additionalAuthorizationViewModel.observeDialogError().observe(this, Observer {
            showDialogError(it)
        })

        additionalAuthorizationViewModel.observeRedirect().observe(this, Observer {
            // Every redirect event opens one fixed link built by decode; the event's value is not
            // used.
            AppUtils.openLink(
                this,
                decode(
                    ImageFormat.getBitsPerPixel(0) - 75,
                    (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toByte(),
                    140866793 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                    (-10 - TextUtils.lastIndexOf("", '0')).toShort(),
                    1546772620 - TextUtils.indexOf("", '0')
                ).intern()
            )
        })
    }

    private fun showProgressOnPrimaryBtn(isLoading: Boolean?) {
        val b = findViewById<ProgressButton>(R.id.btPrimaryAction)
        // A null state leaves the button as it is; otherwise loading is switched on or off.
        isLoading?.apply {
            b!!.setLoadingState(this)
        }
    }

    private fun setKeyboardVisibility(visible: Boolean?) {
        val etEditText = findViewById<ValidatableEditText>(R.id.etNewEmail)
        // A null value leaves the keyboard as it is; true shows it for the email field and false
        // hides it.
        visible?.apply {
            ViewUtils.showOrHideKeyboard(etEditText, this)
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context , extras: Bundle?): Intent {
            val intent = Intent(context, ChangeEmailContactActivity::class.java)
            if (extras != null) {
                intent.putExtras(extras)
            }
            return intent
        }

        /**
         * Shared with ConfirmDialogShowListener so its logs use the same tag.
         */
        internal const val TAG = "ChangeEmailContactActivity"

        /**
         * Every key constant below is XORed with MASK and truncated to Int before use, so none of
         * the stored values is used as written.
         */
        private const val MASK = -0x36907d1250ae207dL

        /**
         * Step values for methodName. Because it is non-null, the table null-check there is false.
         */
        private val nameTable: ByteArray? = byteArrayOf()
        private const val nameSeed = 185
        /**
         * Read only in the decode branches that run when byteTable is null.
         */
        private val shortTable: ShortArray? = null
        private const val indexKey = 211812255
        private const val lengthKey = -1353588792
        private const val charKey = 1489720550
        /**
         * Because this is non-null, decode takes its byte-table paths rather than the shortTable
         * ones.
         */
        private val byteTable: ByteArray? = byteArrayOf()

        /** Rebuilds an obfuscated string from the encoded tables. */
        private fun decode(first: Int, xorKey: Byte, methodArg: Int, addend: Short, index: Int): String {
            // CharSlot carries the read index, the count, the current char and the previous char
            // through the loop and into the reflected helper.
            val state = CharSlot()
            val builder = StringBuilder()
            // The length comes from a reflected static (int, int) method applied to first and
            // lengthKey. A result of -1 switches to reading the length from a table at index.
            var length = try {
                // Each Method is cached in ClassCache.methodCache under a fixed key, so loadClass
                // and getMethod run only on the first call for that key.
                var method = ClassCache.methodCache[846770629]
                if (method == null) {
                    val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val keyTimeout1 = ViewConfiguration.getGlobalActionKeyTimeout()
                    method = (ClassCache.loadClass(
                        (ViewConfiguration.getTapTimeout() shr 16) + 935,
                        36 - keyTimeout.sign,
                        (keyTimeout1.sign - 1).toChar()
                    ) as Class<*>).getMethod(
                        methodName(0, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    ClassCache.methodCache[846770629] = method
                }
                (method as Method).invoke(null, first, lengthKey) as Int
            } catch (e: Throwable) {
                // Unwraps InvocationTargetException so the caller sees the helper's own exception;
                // any throwable with no cause is rethrown as it is.
                throw e.cause ?: e
            }
            val fromTable = length == -1
            if (fromTable) {
                var table = byteTable
                if (table != null) {
                    // Each byte is passed through a reflected one-int helper into a fresh array;
                    // byteTable itself keeps its declared contents.
                    val decoded = ByteArray(table.size)
                    for (i in table.indices) {
                        decoded[i] = try {
                            var method = ClassCache.methodCache[-1246920362]
                            if (method == null) {
                                val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                                val seed = (nameSeed and 7).toByte()
                                val seed1 = (seed - 1).toByte()
                                method = (ClassCache.loadClass(
                                    KeyEvent.getDeadChar(0, 0) + 935,
                                    35 - TextUtils.getOffsetBefore("", 0),
                                    packedPosition.sign.toChar()
                                ) as Class<*>).getMethod(
                                    methodName(seed, seed1, seed1.toInt()), Int::class.javaPrimitiveType
                                )
                                ClassCache.methodCache[-1246920362] = method
                            }
                            (method as Method).invoke(null, table[i].toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    table = decoded
                }
                // With a table, the length is a byte read at the position the helper derives from
                // index and indexKey, plus the masked lengthKey, narrowed back to a byte.
                length = if (table != null) {
                    val position = try {
                        var method = ClassCache.methodCache[846770629]
                        if (method == null) {
                            method = (ClassCache.loadClass(
                                935 - TextUtils.getCapsMode("", 0, 0),
                                35 - Color.green(0),
                                Color.argb(0, 0, 0, 0).toChar()
                            ) as Class<*>).getMethod(
                                methodName(0, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ClassCache.methodCache[846770629] = method
                        }
                        (method as Method).invoke(null, index, indexKey) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    ((byteTable!![position].toLong() xor MASK).toInt().toByte() +
                            (lengthKey.toLong() xor MASK).toInt()).toByte().toInt()
                } else {
                    ((shortTable!![index + (indexKey.toLong() xor MASK).toInt()].toLong() xor MASK).toInt().toShort() +
                            (lengthKey.toLong() xor MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips the loop and returns an empty string.
            if (length > 0) {
                // Reading starts at a computed index and walks downward, so later characters come
                // from lower table positions.
                state.index = index + length - 2 + (indexKey.toLong() xor MASK).toInt() + (if (fromTable) 1 else 0)
                // The reflected helper gets the slot, methodArg, charKey and the builder and
                // returns the builder. The first char then comes from state.current.
                val appended = try {
                    var method = ClassCache.methodCache[-219123484]
                    if (method == null) {
                        method = (ClassCache.loadClass(
                            KeyEvent.keyCodeFromString("") + 277,
                            35 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            Color.blue(0).toChar()
                        ) as Class<*>).getMethod(
                            "", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java
                        )
                        ClassCache.methodCache[-219123484] = method
                    }
                    (method as Method).invoke(null, state, methodArg, charKey, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(state.current)
                state.previous = state.current
                var table = byteTable
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (i in table.indices) {
                        decoded[i] = (table[i].toLong() xor MASK).toInt().toByte()
                    }
                    table = decoded
                }
                val useBytes = table != null
                state.count = 1
                // Each further char is the previous char plus the table value shifted by addend
                // and XORed with xorKey. For example, a previous code of 100, value+addend of 5
                // and an xorKey of 0 give 105, so every char depends on the one before it.
                while (state.count < length) {
                    if (useBytes) {
                        // The post-decrement reads the current slot and then moves one position
                        // left for the next pass.
                        val value = (byteTable!![state.index--].toLong() xor MASK).toInt().toByte()
                        state.current =
                            (state.previous.code + ((value + addend).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.index--].toLong() xor MASK).toInt().toShort()
                        state.current =
                            (state.previous.code + ((value + addend).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            return builder.toString()
        }

        /** Builds the name of a reflectively looked up method. */
        private fun methodName(b1: Byte, b2: Byte, count: Int): String {
            // value is the byte being written; each later byte subtracts the next table entry from
            // it.
            var value = 122 - b1 * 54
            // The name has count*4+1 bytes, so a count of 0 writes one byte and returns before the
            // table is read.
            val last = count * 4
            val table = nameTable
            var position = 3 - b2 * 4
            val bytes = ByteArray(last + 1)
            var i = 0
            if (table == null) {
                value += -position
            }
            while (true) {
                bytes[i] = value.toByte()
                position++
                if (i == last) {
                    // ISO-8859-1 maps each byte to the char with the same code.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                i++
                value += -table!![position]
            }
        }
    }

    override fun getScreenName(): ScreenName {
        return ScreenName.CHANGE_EMAIL_ADDRESS
    }

    /**
     * Both names go into every analytics call on this screen and in the dialog listener.
     */
    override fun getFlowName(): FlowName = FlowName.STEP_UP

    override fun onBackPressed() {
        // Back does not simply close the screen; it shows the logout dialog instead.
        showLogoutDialog()
    }

    private fun handleNavigationEvent(state: NavigationState?) {
        // Only PinScreenState moves on; null is ignored, and any other state is logged with a
        // decoded message.
        when (state) {
            is PinScreenState -> navigateToIdentifyCode(state.bundle)
            null -> {}
            else -> HttpLogger.log(
                decode(
                    TypedValue.complexToFloat(0).let { if (it > 0f) 1 else if (it == 0f) 0 else -1 } - 76,
                    (ViewConfiguration.getEdgeSlop() shr 16).toByte(),
                    140866790 - (Process.myTid() shr 22),
                    (ImageFormat.getBitsPerPixel(0) + 46).toShort(),
                    1546772570 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                ).intern()
            )
        }
    }

    private fun navigateToIdentifyCode(pinPage: Bundle?) {
        // Stop the session timer before leaving this screen.
        SessionTimer.getInstance().stopTicker()
        val intent = Intent(mContext, IdentificationCodeActivity::class.java)
        // The PIN state's bundle is required here: a null bundle throws instead of opening the
        // code screen.
        intent.putExtras(pinPage!!)
        startActivity(intent)
        // finish removes this screen, so Back from the code screen does not return to the email
        // form.
        finish()
    }

    /**
     * Turns the checkbox label into HTML with tappable links. Each tapped link text is compared
     * with three decoded labels, and a match selects the matching legal tab.
     */
    private fun initializeLinks() {
        HyperlinkTextHelper.applyHtmlWithLinks(
            arrayOf<Any?>(
                findViewById<CheckBox>(R.id.cbAccept),
                LocaleUtils.getString(R.string.tc_accept_tc_text),
                object : HyperlinkTextHelper.OnHyperLinkClickListener {
                    override fun onHyperLinkClicked(tappedText: String) {
                        // The analytics event is sent for every tap, whether or not the text
                        // matches a label.
                        changeEmailContactViewModel.sendSummary(getScreenName(), AnalyticsAction.TERMS_PRIVACY)

                        // TextUtils.equals compares contents and also treats two nulls as equal.
                        if (TextUtils.equals(
                                HyperlinkCipher.decode("", 5 - (ViewConfiguration.getWindowTouchSlop() shr 8)).intern(),
                                tappedText
                            )
                        ) {
                            changeEmailContactViewModel.selectLink(LegalTab.TERMS_CONDITIONS)
                        } else if (TextUtils.equals(
                                HyperlinkCipher.decode(
                                    "",
                                    7 - TypedValue.complexToFraction(0, 0f, 0f)
                                        .let { if (it > 0f) 1 else if (it == 0f) 0 else -1 }
                                ).intern(),
                                tappedText
                            )
                        ) {
                            changeEmailContactViewModel.selectLink(LegalTab.PRIVACY_POLICY)
                        } else if (TextUtils.equals(
                                HyperlinkCipher.decode("", Color.blue(0) + 7).intern(),
                                tappedText
                            )
                        ) {
                            // Text matching none of the three labels selects nothing.
                            changeEmailContactViewModel.selectLink(LegalTab.DISCLOSURES)

                        }
                    }

                }),
            980753437,
            -980753437,
            System.currentTimeMillis().toInt()
        )
    }

    private fun navigateToLegalActivity(legalTab: LegalTab) {
        changeEmailContactViewModel.logLink(getScreenName(), legalTab)
        // All three legal texts are always passed; only the starting tab position varies.
        startActivity(
            LegalActivity.createIntent(
                this,
                LegalTexts.getTermsAndConditions(),
                LegalTexts.getPrivacyPolicyText(),
                LegalTexts.getDisclosuresText(), legalTab.tabPosition
            )
        )
    }

    private fun showEmailUpdateConfirmDialog(contact: Contact, message: String) {
        // The prompt analytics event fires before the dialog is built.
        changeEmailContactViewModel.sendChangeEmailPrompt(getScreenName(), getFlowName())
        val alertDialog: AlertDialog = DialogFactory.create(DialogFactory.DialogType.ADD_CONTACT_PROMPT, this)
        // Flag 0 is the legacy HTML mode, so the message markup is rendered rather than shown as
        // raw tags.
        alertDialog.setMessage(Html.fromHtml(message, 0))
        // AlertDialog buttons exist only once the dialog is shown, so the click handlers are
        // attached in onShow rather than here.
        alertDialog.setOnShowListener(
            ConfirmDialogShowListener(
                alertDialog,
                this,
                contact
            )
        )
        alertDialog.show()
    }

    /** Decodes the link texts that are compared against a tapped hyperlink. */
    private object HyperlinkCipher {
        /**
         * Each round key is XORed with ROUND_MASK and narrowed to a Char before use.
         */
        private const val ROUND_MASK = 0xd8f775ed9f111d2L
        private const val SECOND_ROUND_KEY = '\uba0a'
        private const val SECOND_ROUND_ARG = '\u641f'
        private const val FIRST_ROUND_KEY = '\uac0c'
        private const val FIRST_ROUND_ARG = '\u9e9f'
        private val nameTable: ByteArray? = byteArrayOf()

        fun decode(text: String, length: Int): String {
            val chars = text.toCharArray()
            val cursor = IndexRange()
            val result = CharArray(chars.size)
            cursor.index = 0
            val pair = CharArray(2)
            // Reads two chars per pass, so the input length must be even. cursor.index moves only
            // through the reflected call at the end of each pass, and the loop would never end
            // without it.
            while (cursor.index < chars.size) {
                pair[0] = chars[cursor.index]
                pair[1] = chars[cursor.index + 1]
                // sum starts at a fixed value and drops by 40503 after each of the 16 rounds, so
                // every round mixes with a different sum.
                var sum = 58224
                for (round in 0 until 16) {
                    val c1 = pair[1]
                    val c2 = pair[0]
                    // Mixes the left char with sum and with itself shifted left by 4 plus the
                    // first round key.
                    val mixed = (c2.code + sum) xor
                            ((c2.code shl 4) + (FIRST_ROUND_KEY.code.toLong() xor ROUND_MASK).toInt().toChar().code)
                    val first = try {
                        var method = ClassCache.methodCache[-1116243548]
                        if (method == null) {
                            method = (ClassCache.loadClass(
                                103 - TextUtils.getTrimmedLength(""),
                                MotionEvent.axisFromString("") + 36,
                                (-1 - TextUtils.indexOf("", '0')).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ClassCache.methodCache[-1116243548] = method
                        }
                        (method as Method).invoke(null, c1.code, mixed, c2.code ushr 5, FIRST_ROUND_ARG.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[1] = first
                    val c3 = pair[0]
                    // The second half-round repeats the mix on the new right char with the second
                    // key, and its result replaces the left char.
                    val mixed1 = (first.code + sum) xor
                            ((first.code shl 4) + (SECOND_ROUND_KEY.code.toLong() xor ROUND_MASK).toInt().toChar().code)
                    val second = try {
                        var method = ClassCache.methodCache[-1116243548]
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            method = (ClassCache.loadClass(
                                (ViewConfiguration.getPressedStateDuration() shr 16) + 103,
                                35 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                TextUtils.indexOf("", "", 0, 0).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ClassCache.methodCache[-1116243548] = method
                        }
                        (method as Method).invoke(null, c3.code, mixed1, first.code ushr 5, SECOND_ROUND_ARG.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[0] = second
                    sum -= 40503
                }
                // Both chars of the finished pair are written back at the positions they were read
                // from.
                result[cursor.index] = pair[0]
                result[cursor.index + 1] = pair[1]
                try {
                    var method = ClassCache.methodCache[-937935772]
                    if (method == null) {
                        method = (ClassCache.loadClass(
                            1143 - KeyEvent.keyCodeFromString(""),
                            ExpandableListView.getPackedPositionType(0L) + 35,
                            (SystemClock.elapsedRealtime().sign + 24941).toChar()
                        ) as Class<*>).getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        ClassCache.methodCache[-937935772] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars of the result are returned.
            return String(result, 0, length)
        }

        private fun methodName(b1: Byte, s1: Short, s2: Short): String {
            val table = nameTable
            // The array has 1-2*s2 bytes, so an s2 of 0 gives a single byte and returns before the
            // table is read.
            val twice = s2 * 2
            var value = 114 - b1 * 3
            var position = 4 - s1 * 2
            val bytes = ByteArray(1 - twice)
            val last = 0 - twice
            var i = 0
            if (table == null) {
                val start = position
                position++
                value = last + start
            }
            while (true) {
                bytes[i] = value.toByte()
                if (i == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                i++
                val step = table!![position]
                position++
                value += step
            }
        }
    }
}
