/*
 * Shows a pending terms-and-conditions screen where a consent checkbox and primary button accept
 * the terms through additionalAuthorizationViewModel, and tappable links open LegalActivity at a
 * chosen tab. onCreate inflates the layout, injects the three view models, reads the card brand
 * extra and registers LiveData observers. After that, control returns only through those
 * observers, which show errors, toggle the button spinner and route navigation states to other
 * screens; each of those four navigation paths finishes this activity. The companion builds launch
 * intents and holds decodeString, which rebuilds string constants one character at a time through
 * methods found by reflection and cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.additionalAuthorization.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.HyperlinkTextHelper
import com.pelvinex.android.common.utils.LegalTexts
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.common.views.ProgressButton
import com.pelvinex.android.vdca.app.credential.LoginViewModel2
import com.pelvinex.android.vdca.app.contact.Vuser
import com.pelvinex.android.vdca.app.model.legal.LegalTab
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.app.verify.TermsViewModel
import com.pelvinex.android.vdca.app.verify.VerificationViewModel2
import com.pelvinex.android.vdca.app.address.AppUtils
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.mobileEnablement.payinstorerepo.model.CardBrandType
import com.pelvinex.android.vdca.base.DefaultState
import com.pelvinex.android.vdca.base.SignInScreenState
import com.pelvinex.android.vdca.base.DefaultConfig
import com.pelvinex.android.vdca.base.DefaultSession
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.android.vdca.digitalissuance.enrolloptions.view.EnrollmentOptionsActivity
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.mep.card.AddCardLauncher
import com.pelvinex.android.mep.login.NewLoginActivity
import com.pelvinex.android.vmcp.activities.LegalActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.android.vmcp.views.TextViewLink
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * Screen to accept pending terms and conditions.
 */
class PendingTermsAndConditionsActivity : VdcaActivity() {

    /**
     * Drives the terms links, the accept hint shown when the box is unchecked, and the analytics
     * logged when a legal tab opens.
     */
    @Inject internal lateinit var pendingTermsAndConditionsViewModel: TermsViewModel
    /**
     * Performs the actual acceptance and reports spinner state, navigation, success and error
     * messages, OAuth details and completion.
     */
    @Inject internal lateinit var additionalAuthorizationViewModel: VerificationViewModel2
    /**
     * Continues the login flow after acceptance, using the OAuth details and user data that arrive
     * through its observers.
     */
    @Inject internal lateinit var loginViewModel: LoginViewModel2

    /**
     * Taken from the launch extras in onCreate and falls back to VISA, so it is non-null after
     * onCreate even though the type allows null.
     */
    var cardBrandType: CardBrandType? = null
    /**
     * Assigned in onCreate before any observer is registered, because initializeLinks reads it
     * when liveDone fires.
     */
    private lateinit var tvTermsAndPrivacy: TextViewLink


    /**
     * The order matters here: the layout must be set before any findViewById, and injection must
     * run before the view models are touched from the dispatch call onward.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_terms_and_conditions)
        tvTermsAndPrivacy = findViewById<TextViewLink>(R.id.tvTermsAndPrivacy)!!
        activityComponent.inject(this)

        configureToolbarWithBackButton(resourceProvider.getString(R.string.tc_title_terms_conditions))
        // A missing extra, a missing extras bundle or a null intent all lead to the VISA default
        // through the elvis operator.
        cardBrandType = intent?.extras?.getSerializable(ARG_CARD_BRAND_TYPE) as CardBrandType? ?: CardBrandType.VISA
        // Passes the verification view model and this screen's name to the view model's dispatch
        // entry point, with numeric selectors and the model's identity hash as arguments.
        VerificationViewModel2.dispatch(arrayOf<Any?>(additionalAuthorizationViewModel, getScreenName()),
                760227957, -760227953, System.identityHashCode(additionalAuthorizationViewModel))
        val cbAccept = findViewById<CheckBox>(R.id.cbAccept)
        val btnAccept = findViewById<ProgressButton>(R.id.btPrimaryAction)
        // The consent text is the shared consent string plus the country-specific legal text,
        // joined by one space.
        cbAccept!!.text = resourceProvider.getString(R.string.tc_accept_tc_consent_text) + " " +
                getString(R.string.country_specific_legal_text)
        btnAccept?.setOnClickListener {

            // Acceptance runs only when the box is checked; otherwise showAcceptMessage is called
            // and nothing is accepted.
            if (cbAccept!!.isChecked) {
                additionalAuthorizationViewModel.acceptTerms()
            } else {
                pendingTermsAndConditionsViewModel.showAcceptMessage()
            }
        }
        // complete() is called before the observers below are registered, so liveDone must still
        // deliver its value to the late observer for the links to be set up.
        pendingTermsAndConditionsViewModel.complete()
        setupViewDataObservers()
    }

    /**
     * Registers every observer with this activity as the lifecycle owner, so callbacks stop when
     * the activity is destroyed and no manual removal is needed.
     */
    private fun setupViewDataObservers() {
        // Links are attached only after the view model signals done, not directly in onCreate.
        pendingTermsAndConditionsViewModel.liveDone.observe(this, Observer { initializeLinks() })
        // A null tab is ignored; any other value opens the legal screen at that tab and logs the
        // analytics in launchLegalActivity.
        pendingTermsAndConditionsViewModel.liveLinkSelection.observe(this, Observer { legalTab ->
            if (legalTab != null) {
                launchLegalActivity(legalTab)
            }
        })
        pendingTermsAndConditionsViewModel.liveAcceptMessage.observe(this, Observer { gsmError ->
            if (gsmError != null) {
                showGsmError(gsmError)
            }
        })

        // A no-op observer keeps this LiveData active for the lifecycle even though its values are
        // not used here.
        additionalAuthorizationViewModel.observeUpdates().observe(this, Observer { })
        additionalAuthorizationViewModel.observePrimaryButtonLoadingState().observe(this, Observer {
            showProgressOnPrimaryBtn(it)
        })
        (VerificationViewModel2.dispatch(arrayOf<Any?>(additionalAuthorizationViewModel), 998630653, -998630653,
                System.identityHashCode(additionalAuthorizationViewModel)) as SingleLiveEvent<NavigationState>)
                .observe(this, Observer {
                    handleNavigationEvent(it)
                })

        // The success and error messages from the verification view model are shown directly,
        // without any filtering.
        additionalAuthorizationViewModel.observeGsmSuccess().observe(this, Observer {
            showGsmSuccess(it)
        })
        additionalAuthorizationViewModel.observeGsmError().observe(this, Observer { gsmError ->
            showGsmError(gsmError)
        })
        // Each OAuth details value is handed to the login view model to obtain an access token,
        // with an empty second argument.
        additionalAuthorizationViewModel.observeOauthDetails().observe(this, Observer {
            loginViewModel.processOauthDetailsForAccessToken(it, "")
        })
        additionalAuthorizationViewModel.observeCompletion().observe(this, Observer {
            // When verification completes, a decoded string is opened with AppUtils.openLink. The
            // sign of the minimum track volume, plus one, is passed as the rotation argument to
            // decodeString.
            val minVolume = AudioTrack.getMinVolume()
            val decoded = arrayOfNulls<Any>(1)
            decodeString(174 - View.resolveSize(0, 0),
                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 1,
                    false, View.resolveSize(0, 0) + 4, "", decoded)
            AppUtils.openLink(this, (decoded[0] as String).intern())
        })
        // Another no-op observer, which keeps the mediator LiveData active so its sources keep
        // updating.
        loginViewModel.observeMediator().observe(this, Observer { })
        loginViewModel.observeVUserLiveData.observe(this, Observer {
            onVuserAvailable(it)
        })
        // Login navigation goes through the same handleNavigationEvent as verification navigation,
        // so both flows share one routing table.
        loginViewModel.observeNavigationDestination.observe(this, Observer {
            handleNavigationEvent(it)
        })
        loginViewModel.observeGsmError().observe(this, Observer {
            showGsmError(it)
        })
    }

    /**
     * Logs the received user and then starts the post-login process; a null user is still logged
     * and still triggers that process.
     */
    private fun onVuserAvailable(vuser: Vuser?) {
        ConsoleLogger.debug(TAG, "" + vuser)
        loginViewModel.executePostLoginProcessForLoginUser()
    }

    /**
     * Returns early if the state is null or the button is missing from the layout. Otherwise it
     * sets the spinner and disables every widget under the root view while loading, then enables
     * them again when loading ends.
     */
    private fun showProgressOnPrimaryBtn(isSpinnerVisible: Boolean?) {
        val btnAccept = findViewById<ProgressButton>(R.id.btPrimaryAction)
        if (isSpinnerVisible == null || btnAccept == null) return

        btnAccept.setLoadingState(isSpinnerVisible)
        enableOrDisableWidgets((btnAccept.rootView as ViewGroup), !isSpinnerVisible)
    }

    override fun getScreenName() = ScreenName.AGREE_TO_TERMS

    /**
     * Does not call super, so back never closes the screen; the only way out is the logout dialog
     * or a navigation event.
     */
    override fun onBackPressed() {
        showLogoutDialog()
    }

    /**
     * Routes each known navigation state to its screen. Every one of those routes finishes this
     * activity, null is ignored, and any other subtype is logged through HttpLogger with a decoded
     * message and no navigation.
     */
    private fun handleNavigationEvent(navigationState: NavigationState?) {
        when (navigationState) {
            is DefaultState -> navigateToMainMenuScreen()
            is DefaultConfig -> navigateToAddCardScreen()
            is DefaultSession -> navigateToEnrollmentOptions()
            is SignInScreenState -> navigateToSignInScreen(navigationState.bundle)
            null -> {}
            else -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeString((ViewConfiguration.getTapTimeout() shr 16) + 190, KeyEvent.keyCodeFromString("") + 23,
                        false, TextUtils.getCapsMode("", 0, 0) + 51, "", decoded)
                HttpLogger.log((decoded[0] as String).intern())
            }
        }
    }

    /**
     * Starts enrollment options and finishes, so this screen is not left in the back stack.
     */
    private fun navigateToEnrollmentOptions() {
        startActivity(EnrollmentOptionsActivity.createIntent(this))
        finish()
    }

    private fun navigateToAddCardScreen() {
        AddCardLauncher.launchAddCard(this)
        finish()
    }

    /**
     * Uses the application context with FLAG_ACTIVITY_SINGLE_TOP, so an existing main menu already
     * at the top is reused instead of a new one being created.
     */
    private fun navigateToMainMenuScreen() {
        val intent = Intent(applicationContext, MainMenuActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * Both branches start the login screen and finish this one; the bundle from SignInScreenState
     * is copied into the intent only when it is non-null.
     */
    private fun navigateToSignInScreen(extras: Bundle?) {
        val intent = NewLoginActivity.createIntent(this, null)
        extras?.let {
            intent.putExtras(it)
            startActivity(intent)
            finish()
        } ?: run {
            startActivity(intent)
            finish()
        }
    }

    companion object {
        /**
         * The byte table read by decodeMethodName; the running sum it walks forms the reflected
         * method names.
         */
        private val methodNameData: ByteArray? = byteArrayOf()
        /**
         * Passed with every shifted character to the first reflected transform in decodeString.
         */
        private val charKey = -109630829
        private const val TAG = ""
        /**
         * The extras key for the card brand, decoded once when the companion is initialised and
         * interned so the key stays constant.
         */
        private val ARG_CARD_BRAND_TYPE: String = arrayOfNulls<Any>(1).let { decoded ->
            decodeString(174 + java.lang.Long.signum(ViewConfiguration.getZoomControlsTimeout()),
                    6 - (ViewConfiguration.getEdgeSlop() shr 16), false,
                    (ViewConfiguration.getTouchSlop() shr 8) + 19, "", decoded)
            (decoded[0] as String).intern()
        }

        @JvmStatic
        fun createIntent(context: Context, extras: Bundle?): Intent {
            val intent = Intent(context, PendingTermsAndConditionsActivity::class.java)
            extras?.let { intent.putExtras(it) }
            return intent
        }

        // Decodes an encoded string literal; characters are shifted, transformed reflectively,
        // then optionally rotated and reversed.
        private fun decodeString(base: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?,
                                 out: Array<Any?>) {
            // An empty encoded string returns at once, before any reflection or state is set up.
            if (encoded == "") { out[0] = ""; return }
            val source = encoded?.toCharArray()
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            // Nothing in this loop body increments state.index directly, so the loop ends only
            // when the reflected call below changes state.
            while (state.index < length) {
                state.current = source!![state.index]
                // Each character is first offset by base, and the result is converted back to a
                // Char.
                result[state.index] = (base + state.current.code).toChar()
                val position = state.index
                val shifted = result[position]
                val transformed = try {
                    // The method is looked up once and stored under a fixed key; later calls reuse
                    // it from ReflectionCache without another class load or getMethod.
                    var method = ReflectionCache.cache.get(191352537)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(TextUtils.lastIndexOf("", '0', 0, 0) + 1856,
                                Drawable.resolveOpacity(0, 0) + 35,
                                (27145 - Process.getGidForName("")).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(191352537, method)
                    }
                    (method as Method).invoke(null, shifted.code, charKey) as Char
                } catch (e: Throwable) {
                    // Reflection wraps thrown exceptions in InvocationTargetException; rethrowing
                    // the cause lets the caller see the original exception, and the wrapper itself
                    // is rethrown only when there is no cause.
                    throw e.cause ?: e
                }
                // Replaces the shifted character with the output of the reflected transform, which
                // takes the shifted char code and charKey.
                result[position] = transformed
                try {
                    // This cache key is shared with the reverse loop below, so whichever loop runs
                    // first fills it and the other reuses that method.
                    var method = ReflectionCache.cache.get(-939326053)
                    if (method == null) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val type = ReflectionCache.loadClass(1856 - java.lang.Long.signum(elapsedCpuTime),
                                java.lang.Long.signum(uptimeMillis) + 34,
                                (27145 - TextUtils.indexOf("", '0', 0)).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 1, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-939326053, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation positions. For example, with length 5 and rotation 2, the
            // text abcde is copied, its first two chars go to indexes 3 and 4, and the rest go to
            // indexes 0 to 2, giving cdeab. A rotation above length would make the arraycopy
            // ranges invalid.
            if (rotation > 0) {
                state.offset = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.offset, state.offset)
                System.arraycopy(copy, state.offset, result, 0, length - state.offset)
            }
            // Builds the reversed text in a new array, because writing in place would overwrite
            // characters that have not yet been read.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        var method = ReflectionCache.cache.get(-939326053)
                        if (method == null) {
                            val type = ReflectionCache.loadClass((ViewConfiguration.getJumpTapTimeout() shr 16) + 1855,
                                    35 - (ViewConfiguration.getTapTimeout() shr 16),
                                    (27146 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 1, 0, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-939326053, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // After reversal, result points to the new array, and that array is what out
                // receives.
                result = reversed
            }
            out[0] = String(result)
        }

        // Builds the name of a reflectively called method from the encoded byte table.
        private fun decodeMethodName(seed: Short, shift: Byte, count: Byte, out: Array<Any?>) {
            // Picks the starting table position and first byte value from the seed and shift. A
            // shift of 1 starts two higher than a shift of 0, and the byte count is 1 minus three
            // times count.
            var position = 3 - seed * 2
            var value = shift * 2 + 104
            val length = 1 - count * 3
            val data = methodNameData
            val bytes = ByteArray(length)
            var index = 0
            // With no table, the first byte is the starting position plus the length, and nothing
            // is read from data.
            if (data == null) {
                value = position + length
            }
            // Each byte after the first is the previous value plus the next table byte, so the
            // table holds differences. The loop writes a byte before checking the length, so at
            // least one byte is always produced.
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                if (next == length) {
                    // Each byte is masked to 0 to 255 before becoming a char, so negative bytes
                    // map to the upper half of Latin-1 instead of to negative code points.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                    return
                }
                position++
                val step = data!![position]
                index = next
                value = step + value
            }
        }
    }

    private fun initializeLinks() {
        // Renders the consent link HTML into the terms text view and sets the listener below as
        // the click handler, together with numeric selectors and the current time truncated to
        // Int.
        HyperlinkTextHelper.applyHtmlWithLinks(arrayOf<Any?>(
                tvTermsAndPrivacy as TextView, resourceProvider?.getString(R.string.tc_accept_tc_consent_link),
                object: HyperlinkTextHelper.OnHyperLinkClickListener {
                    // The listener keeps its own difference table, which decodeLinkMethodName
                    // reads in the same way as the companion's decoder.
                    private val methodNameData: ByteArray? = byteArrayOf()
                    // Combined by xor with a second constant to mask each value that the reflected
                    // link transform returns.
                    private val linkKey = -7931897012943619492L

                    // Compares the clicked text with three decoded labels in order and opens the
                    // first matching tab. TextUtils.equals treats two nulls as equal and never
                    // throws on null, and a click that matches none of the labels does nothing.
                    override fun onHyperLinkClicked(linkText: String?) {
                        val termsText = arrayOfNulls<Any>(1)
                        decodeLinkText("", (ViewConfiguration.getDoubleTapTimeout() shr 16) + 63697, termsText)
                        if (TextUtils.equals((termsText[0] as String).intern(), linkText)) {
                            launchLegalActivity(LegalTab.TERMS_CONDITIONS)
                            return
                        }
                        val privacyText = arrayOfNulls<Any>(1)
                        decodeLinkText("", TextUtils.getOffsetAfter("", 0) + 60521, privacyText)
                        if (TextUtils.equals((privacyText[0] as String).intern(), linkText)) {
                            launchLegalActivity(LegalTab.PRIVACY_POLICY)
                            return
                        }
                        val disclosuresText = arrayOfNulls<Any>(1)
                        decodeLinkText("", ExpandableListView.getPackedPositionChild(0L) + 58898, disclosuresText)
                        if (TextUtils.equals((disclosuresText[0] as String).intern(), linkText)) {
                            launchLegalActivity(LegalTab.DISCLOSURES)
                        }
                    }

                    // Decodes an encoded link text with a reflectively called transform per character.
                    private fun decodeLinkText(encoded: String?, key: Int, out: Array<Any?>) {
                        val source = encoded?.toCharArray()
                        val state = DecodeState4()
                        // The key is stored in the shared state before the loop, so the reflected
                        // transform can read it for every character.
                        state.key = key
                        val length = source!!.size
                        val values = LongArray(length)
                        state.index = 0
                        // As in decodeString, state.index is advanced only by the reflected call
                        // on state, never in this body.
                        while (state.index < source.size) {
                            val position = state.index
                            val current = source[state.index]
                            val value = try {
                                // Cached under its own key, apart from the companion's entries,
                                // because this method takes an extra Int parameter.
                                var method = ReflectionCache.cache.get(-1316029800)
                                if (method == null) {
                                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                    val type = ReflectionCache.loadClass(312 - View.getDefaultSize(0, 0),
                                            35 - java.lang.Long.signum(elapsedRealtimeNanos),
                                            ((if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
                                                    + 27612).toChar()) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeLinkMethodName(0, 0, 0, name)
                                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType,
                                            Any::class.java, Any::class.java)
                                    ReflectionCache.cache.put(-1316029800, method)
                                }
                                (method as Method).invoke(null, current.code, state, state) as Long
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // The xor of the two constants is applied as one mask to each returned
                            // value.
                            values[position] = value xor (linkKey xor 0x9c04dede05516d4L)
                            try {
                                // The same cache key is used in both passes, so the method found
                                // here is reused by the second pass without another lookup.
                                var method = ReflectionCache.cache.get(-1786619497)
                                if (method == null) {
                                    val uptimeMillis = SystemClock.uptimeMillis()
                                    val type = ReflectionCache.loadClass(1855 - TextUtils.getCapsMode("", 0, 0),
                                            KeyEvent.getDeadChar(0, 0) + 35,
                                            (27147 - java.lang.Long.signum(uptimeMillis)).toChar()) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeLinkMethodName(0, 1, 0, name)
                                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.cache.put(-1786619497, method)
                                }
                                (method as Method).invoke(null, state, state)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                        // The output array matches the source length, one char per value.
                        val result = CharArray(length)
                        state.index = 0
                        while (state.index < source.size) {
                            result[state.index] = values[state.index].toInt().toChar()
                            try {
                                var method = ReflectionCache.cache.get(-1786619497)
                                if (method == null) {
                                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                    val maxVolume = AudioTrack.getMaxVolume()
                                    val type = ReflectionCache.loadClass(
                                            1854 - java.lang.Long.signum(packedPositionForChild),
                                            35 - TextUtils.indexOf("", ""),
                                            (27147 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1))
                                                    .toChar()) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeLinkMethodName(0, 1, 0, name)
                                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.cache.put(-1786619497, method)
                                }
                                (method as Method).invoke(null, state, state)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                        out[0] = String(result)
                    }

                    // Builds the name of a reflectively called method from the encoded byte table.
                    private fun decodeLinkMethodName(seed: Int, shift: Byte, start: Short, out: Array<Any?>) {
                        // The byte count is seed times 3 plus one, and the first byte is 105 minus
                        // three times shift; with a non-null table, reading starts at start times
                        // 3 plus 4.
                        val last = seed * 3
                        val data = methodNameData
                        var position = start * 3 + 4
                        var value = 105 - shift * 3
                        val bytes = ByteArray(last + 1)
                        var index = 0
                        // With no table, the first byte comes from last minus position, and the
                        // position moves on by one.
                        if (data == null) {
                            value = last + -position
                            position++
                        }
                        // Works like the companion decoder, but each later byte subtracts the
                        // table entry instead of adding it.
                        while (true) {
                            bytes[index] = value.toByte()
                            if (index == last) {
                                out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                                return
                            }
                            val step = data!![position]
                            index++
                            value += -step
                            position++
                        }
                    }
                }
        ), 980753437, -980753437, System.currentTimeMillis().toInt())
    }

    /**
     * Logs the link choice and a terms/privacy summary against this screen before opening the
     * legal screen.
     */
    private fun launchLegalActivity(legalTab: LegalTab) {
        pendingTermsAndConditionsViewModel.logLink(getScreenName(),
                legalTab)
        pendingTermsAndConditionsViewModel.sendSummary(getScreenName(), AnalyticsAction.TERMS_PRIVACY)

        // All three legal texts are always passed, and the tab position only selects which one
        // opens first. This activity is not finished, so returning from the legal screen comes
        // back here.
        val intent = LegalActivity.createIntent(this, LegalTexts.getTermsAndConditions(),
                LegalTexts.getPrivacyPolicyText(), LegalTexts.getDisclosuresText(), legalTab.tabPosition)
        startActivity(intent)
    }
}
