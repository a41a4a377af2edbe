/*
 * Serves as the shared base for login screens: it wires an injected login view model to
 * lifecycle-bound observers, turns the navigation states that model emits into screen launches,
 * and hosts the biometric prompt, session-timeout dialog and web-link menu actions. onCreate must
 * run first, because it injects the dependencies, builds the biometric controller and registers
 * every observer that later methods depend on. Extra keys and log texts are rebuilt at runtime by
 * the companion's decoders. Each decoder resolves its per-character helpers reflectively once and
 * keeps them in a shared cache.
 */
package com.pelvinex.android.vdca.login.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.pelvinex.android.common.utils.AlertUtils
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.common.utils.FingerprintGuard
import com.pelvinex.android.mep.card.AddCardLauncher
import com.pelvinex.android.vdca.additionalAuthorization.view.IdentificationCodeActivity
import com.pelvinex.android.vdca.additionalAuthorization.view.PendingTermsAndConditionsActivity
import com.pelvinex.android.vdca.additionalAuthorization.view.SelectContactActivity
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.android.vdca.app.contact.Vuser
import com.pelvinex.android.vdca.app.credential.LoginViewModel2
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cache.UserSession
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.address.AppUtils
import com.pelvinex.android.vdca.app.biometric.BiometricAuthController
import com.pelvinex.android.vdca.app.biometric.BiometricPresenter
import com.pelvinex.android.vdca.app.biometric.BiometricResultListener
import com.pelvinex.android.vdca.app.crypto2.CryptoHelper
import com.pelvinex.android.vdca.app.biometric3.BiometricEvent
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.terms.LandingEventType
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.menu2.Marker2
import com.pelvinex.android.vdca.base.DefaultConfig
import com.pelvinex.android.vdca.base.DefaultSession
import com.pelvinex.android.vdca.base.FinishState
import com.pelvinex.android.vdca.base.PinScreenState
import com.pelvinex.android.vdca.base.DefaultState
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.base.HomeScreenState
import com.pelvinex.android.vmcp.fcm.FcmRegistrationHelper
import com.pelvinex.android.vdca.base.ConfirmScreenState as TermsAndConditionsState
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.android.vdca.digitalissuance.enrolloptions.view.AddActivateCardActivity
import com.pelvinex.android.vdca.forgotPassword.view.ForgotPasswordActivity
import com.pelvinex.android.vdca.forgotUsername.view.ForgotUsernameActivity
import com.pelvinex.android.vdca.splash.SplashActivity
import com.pelvinex.android.vmcp.activities.LocatorActivity
import com.pelvinex.android.vmcp.activities.WebViewActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.android.vmcp.views.DialogFactory
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureGateway.FeatureParams
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessageManager
import java.lang.reflect.Method
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

/**
 * Subclasses inherit all lifecycle wiring here, so overriding onCreate, onResume or onPause must
 * still call through to these versions.
 */
abstract class BaseLoginActivity : VdcaActivity(), Marker2 {
    companion object {
        /**
         * Sent with the forgot-username launch and matched again in onActivityResult to decide
         * whether to show the success dialog.
         */
        const val REQUEST_CODE_FORGOT_USERNAME = 500
        protected const val DURATION_ANIMATION_ISSUER_LOGO = 600

        /**
         * Delta table read by decodeMethodName; set once by the companion init.
         */
        private var methodNameData: ByteArray? = null
        /**
         * Only read inside decodeIndexed's second lookup, where it derives the arguments for
         * decodeMethodName.
         */
        private var methodNameKey = 0
        /**
         * Passed as the second argument to the per-character helper in decodeRotated.
         */
        private var charKey = 0
        /**
         * Character table that decodeIndexed reads from, starting at the caller's offset.
         */
        private lateinit var encodedChars: CharArray
        /**
         * Passed unchanged to the combining helper in decodeIndexed for every character.
         */
        private var longKey = 0L
        private val TAG = ""

        /**
         * The companion initializer runs once, on first access to the companion, so these tables
         * are set before any decoder can read them.
         */
        init {
            initMethodNameData()
            initDecodeKeys()
        }

        private fun initDecodeKeys() {
            charKey = -109630841
            encodedChars = charArrayOf()
            longKey = 2124748751500188057L
        }

        private fun initMethodNameData() {
            methodNameData = byteArrayOf()
            methodNameKey = 20
        }

        /**
         * Looks up a reflectively resolved helper in the shared cache, resolving it on first use,
         * and invokes it; failures are rethrown as their underlying cause.
         */
        private inline fun invokeCached(key: Int, vararg args: Any?, lookup: () -> Method): Any? {
            // Helpers are cached by integer key in ReflectionCache, so the lookup lambda runs only
            // on the first call per key, and later calls skip class and method resolution.
            try {
                var method = ReflectionCache.cache[key]
                if (method == null) {
                    method = lookup()
                    ReflectionCache.cache[key] = method
                }
                // A null receiver means every cached method is invoked as a static method.
                return (method as Method).invoke(null, *args)
            } catch (t: Throwable) {
                // Reflection wraps an exception thrown by the target in an
                // InvocationTargetException, so rethrowing its cause lets the caller see the real
                // exception; a Throwable without a cause is rethrown as is.
                throw t.cause ?: t
            }
        }

        // Restores an encoded string: shifts each char, maps it through a helper, then optionally rotates and reverses.
        private fun decodeRotated(base: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?): String {
            if (encoded == "") return ""
            // If encoded is null while length is positive, the !! on the next read throws a
            // NullPointerException.
            val source = encoded?.toCharArray()
            val state = DecodeState()
            var chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                // Each source char is first shifted by base; for example, base 3 turns code 65
                // into 68 before the helper maps it.
                state.current = source!![state.index]
                chars[state.index] = (base + state.current.code).toChar()
                val position = state.index
                chars[position] = invokeCached(191352537, chars[position].code, charKey) {
                    (ReflectionCache.resolveClass(1855 - View.combineMeasuredStates(0, 0),
                        Gravity.getAbsoluteGravity(0, 0) + 35,
                        (27146 - PointF.length(0f, 0f).compareTo(0f)).toChar()) as Class<*>)
                        .getMethod(decodeMethodName(9, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                } as Char
                // Nothing else in the loop body changes state.index, so this helper call is the
                // only thing that moves the loop forward.
                invokeCached(-939326053, state, state) {
                    (ReflectionCache.resolveClass(AudioTrack.getMinVolume().compareTo(0f) + 1855,
                        35 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        (Color.green(0) + 27146).toChar()) as Class<*>)
                        .getMethod(decodeMethodName(7, 0, 0), Any::class.java, Any::class.java)
                }
            }
            // The rotation is a left rotation by rotation places. For length 5 and "abcde" with
            // rotation 2, the first copy writes "ab" at positions 3 and 4, the second writes "cde"
            // at 0 to 2, giving "cdeab". A rotation larger than length makes arraycopy throw.
            if (rotation > 0) {
                state.offset = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.offset, state.offset)
                System.arraycopy(copy, state.offset, chars, 0, length - state.offset)
            }
            // The reversal runs after the rotation, so "cdeab" from the example above becomes
            // "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    // The index again only advances through the helper call below.
                    reversed[state.index] = chars[length - state.index - 1]
                    invokeCached(-939326053, state, state) {
                        (ReflectionCache.resolveClass(ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 1856,
                            TextUtils.indexOf("", "", 0, 0) + 35,
                            (27146 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()) as Class<*>)
                            .getMethod(decodeMethodName(7, 0, 0), Any::class.java, Any::class.java)
                    }
                }
                chars = reversed
            }
            return String(chars)
        }

        // Restores an encoded string from the shared char table, mapping each char through keyed helpers.
        private fun decodeIndexed(key: Char, offset: Int, length: Int): String {
            // decodeIndexed reads from the shared table rather than from an argument, so it
            // returns early when that table holds nothing.
            if (encodedChars.isEmpty()) return ""
            val state = IndexHolder()
            val values = LongArray(length)
            state.index = 0
            while (state.index < length) {
                val position = state.index
                // offset plus length must stay within encodedChars, or this read throws
                // ArrayIndexOutOfBoundsException.
                val encoded = encodedChars[offset + state.index]
                // The first helper maps the character code to a long. The second helper combines
                // that long with the position, longKey and key.
                val mapped = invokeCached(982565968, encoded.code) {
                    (ReflectionCache.resolveClass(TextUtils.getTrimmedLength("") + 695,
                        33 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                        (8571 - TextUtils.getTrimmedLength("")).toChar()) as Class<*>)
                        .getMethod(decodeMethodName(6, 0, 0), Int::class.javaPrimitiveType)
                } as Long
                val index = state.index.toLong()
                values[position] = invokeCached(-1144030592, mapped, index, longKey, key.code) {
                    // Both method-name arguments follow from methodNameKey: nameKey is its value
                    // shifted right by two, and nameOffset is nameKey minus 5.
                    val nameKey = (methodNameKey ushr 2).toByte()
                    val nameOffset = (nameKey - 5).toByte()
                    (ReflectionCache.resolveClass(MotionEvent.axisFromString("") + 415,
                        Color.blue(0) + 35,
                        ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 32578).toChar()) as Class<*>)
                        .getMethod(decodeMethodName(nameKey.toInt(), nameOffset.toInt(), nameOffset.toInt()),
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                } as Long
                // This helper call is the only thing that advances state.index, so the loop ends
                // only through it.
                invokeCached(997724515, state, state) {
                    (ReflectionCache.resolveClass(android.os.Process.getGidForName("") + 1144,
                        (ViewConfiguration.getLongPressTimeout() shr 16) + 35,
                        (24942 - View.resolveSize(0, 0)).toChar()) as Class<*>)
                        .getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                }
            }
            // The second pass keeps the low 16 bits of each long as a char; for example, 0x10041
            // becomes code 0x41.
            val chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                chars[state.index] = values[state.index].toInt().toChar()
                invokeCached(997724515, state, state) {
                    (ReflectionCache.resolveClass(CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 1143,
                        KeyEvent.keyCodeFromString("") + 35,
                        (ExpandableListView.getPackedPositionChild(0L) + 24943).toChar()) as Class<*>)
                        .getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                }
            }
            return String(chars)
        }

        // Builds a helper method name from the method name table.
        private fun decodeMethodName(first: Int, second: Int, third: Int): String {
            // Each output byte after the first is the previous byte plus the next table byte. The
            // start value is 113 minus first, and the length is 1 minus four times third. With
            // third 0 the name is a single char, and the loop returns before reading the table.
            var dataIndex = 4 - second * 2
            val data = methodNameData
            val size = 1 - third * 4
            var value = 113 - first
            val result = ByteArray(size)
            var position = 0
            if (data == null) {
                val previous = dataIndex
                dataIndex++
                value = size + previous
            }
            while (true) {
                val next = position + 1
                result[position] = value.toByte()
                if (next == size) {
                    // bytes widened to chars with a zero high byte
                    return String(CharArray(size) { (result[it].toInt() and 0xff).toChar() })
                }
                // Table reads begin at 4 minus twice second and step by one for each extra output
                // byte.
                val step = data!![dataIndex]
                dataIndex++
                value += step
                position = next
            }
        }
    }

    /**
     * All four injected fields are filled by activityComponent.inject in onCreate and must not be
     * read before that call.
     */
    @Inject
    internal lateinit var loginViewModel: LoginViewModel2

    @Inject
    internal lateinit var userRepository: AccountManager

    @Inject
    internal lateinit var biometricsRepository: BiometricPresenter

    @Inject
    internal lateinit var simRepository: CryptoHelper

    /**
     * Built in onCreate and cancelled in every onPause; the enable dialog and promptBiometricAuth
     * both go through it.
     */
    lateinit var vdcaBiometricBuilder: BiometricAuthController

    /**
     * Read from the launch intent in onCreate and false when the extra is missing; only subclasses
     * can change it afterwards.
     */
    var showUpdateDialog: Boolean = false
        protected set
    /**
     * Checked with isInitialized before use, since it exists only after the first timeout prompt.
     */
    private lateinit var mSessionTimeOutDialog: AlertDialog
    /**
     * Set in onCreate from the intent's process type and passed to the view model's initData.
     */
    internal lateinit var landingEventType: LandingEventType

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must follow super.onCreate and come before the first use of userRepository,
        // biometricsRepository or loginViewModel below.
        activityComponent.inject(this)
        val processType = intent.extras?.getString(
            decodeRotated(CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 197,
                TypedValue.complexToFloat(0).compareTo(0f) + 7, false, 30 - Color.blue(0), "").intern()
        ).takeIf {
            // A missing or empty extra falls back to a second decoded default, so processType is
            // never null here.
            !it.isNullOrEmpty()
        } ?: decodeRotated((ViewConfiguration.getTouchSlop() shr 8) + 194,
            1 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), false,
            3 - TextUtils.lastIndexOf("", '0'), "").intern()
        val engine = userRepository.config
        // The match is on the enum constant's name, so any text that names no constant, including
        // a different letter case, becomes NONE.
        landingEventType = LandingEventType.values().firstOrNull { it.name == processType } ?: LandingEventType.NONE
        val activity: BaseLoginActivity = this@BaseLoginActivity
        // getScreenName() must not be null here, or the !! throws during creation; biometric
        // results are forwarded as a flow to the view model.
        vdcaBiometricBuilder = BiometricAuthController(activity, getScreenName()!!, resourceProvider, biometricsRepository, userRepository, object : BiometricResultListener {
            override fun onBiometricResult(flow: Flow<BiometricEvent>) {
                loginViewModel.handleBiometricResult(flow)
            }
        })

        loginViewModel.initData(landingEventType, getScreenName()!!)

        // Observe Logo Tap Event
        loginViewModel.observeIssuerLogoTap().observe(activity, Observer {
            onIssuerLogoTap(it!!)
        })

        // Sign-in result: user loaded -> post-login routing; the mediator keeps the user load observed
        loginViewModel.observeMediator().observe(activity, Observer { })
        // A loaded user starts push registration and post-login processing through
        // onVuserAvailable.
        loginViewModel.observeVUserLiveData.observe(activity, Observer { onVuserAvailable(it) })
        loginViewModel.observeNavigationDestination.observe(activity, Observer { handleNavigationEvent(it) })
        loginViewModel.observeGsmError().observe(activity, Observer { showGsmError(it) })

        // This call comes only after every observer above is registered.
        loginViewModel.onBaseLoginCreated(engine)
        // A missing extras bundle leaves showUpdateDialog false.
        showUpdateDialog = intent.extras?.getBoolean(
            decodeIndexed((1 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar(),
                TextUtils.lastIndexOf("", '0', 0, 0) + 1, Color.rgb(0, 0, 0) + 16777253).intern()
        ) ?: false
    }

    public override fun onResume() {
        super.onResume()
        // If the cached local store or its feature map is missing or empty, the app restarts from
        // the splash screen in a cleared task. The method does not return early, so code a
        // subclass places after super.onResume() still runs.
        if (AppState.getInstance().localStore == null || AppState.getInstance().localStore.featureMap == null || AppState.getInstance().localStore.featureMap.size() == 0) {
            ConsoleLogger.logWarning(TAG, decodeIndexed((57617 - SystemClock.uptimeMillis().compareTo(0L)).toChar(),
                TextUtils.indexOf("", "", 0) + 37,
                58 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)).intern())
            val aIntent = Intent(this, SplashActivity::class.java)
            aIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(aIntent)
            finish()
        }
    }

    public override fun onPause() {
        // The controller is cancelled before super.onPause, so an open biometric prompt is not
        // left running while the screen is paused.
        vdcaBiometricBuilder.cancel()
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The four menu ids are handled here and consume the event; any other item falls through
        // to the superclass.
        when (id) {
            R.id.action_aboutus -> {
                onAboutUsClicked()
                return true
            }
            R.id.action_locator -> {
                launchLocator()
                return true
            }
            R.id.action_contactus -> {
                onContactUsClicked()
                return true
            }
            R.id.action_learn_more -> {
                onLearnMoreClicked()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the forgot-username flow shows the success dialog; cancelled or
        // other request codes are ignored.
        if (requestCode == REQUEST_CODE_FORGOT_USERNAME) {
            if (resultCode == Activity.RESULT_OK) {
                val alertBuilder = android.app.AlertDialog.Builder(this)
                alertBuilder.setMessage(resourceProvider.getString(R.string.forgot_username_success_msg))
                alertBuilder.setPositiveButton(R.string.common_bt_ok) { dialog, _ ->
                    dialog.dismiss()
                }
                alertBuilder.show()
            }
        }
    }

    private fun onContactUsClicked() {
        loginViewModel.onContactUsClicked()
        val aUrl = AppState.getInstance().localStore.appLinks
            .contactUsUrl
        val aHeader = resourceProvider.getString(R.string.contact_us)
        // Contact us opens with the learn-more flag set and the add-card flag cleared.
        launchUrl(aHeader, aUrl, false, true)
    }

    private fun onLearnMoreClicked() {
        loginViewModel.onLearnMoreClicked()
        val aUrl = AppState.getInstance().localStore.appLinks
            .learnMoreUrl
        val aHeader = resourceProvider
            .getString(R.string.si_footer_learn_more)
        // Learn more opens with the add-card flag set and the learn-more flag cleared, the reverse
        // of contact us.
        launchUrl(aHeader, aUrl, true, false)
    }

    private fun dismissSessionWarningDialogIfShowing() {
        // The isInitialized check avoids an UninitializedPropertyAccessException when no timeout
        // dialog was ever built.
        if (::mSessionTimeOutDialog.isInitialized && mSessionTimeOutDialog.isShowing) {
            mSessionTimeOutDialog.dismiss()
        }
    }

    /**
     * @param alertContext - to replace the current Event context, pass the activity
     */
    fun showSessionTimeOutPrompt(message: String, shouldLaunchBioAuthFlow: Boolean, alertContext: Context = this) {
        // Any dialog already on screen is dismissed first, so at most one timeout dialog is
        // showing at a time.
        dismissSessionWarningDialogIfShowing()
        mSessionTimeOutDialog = DialogFactory.createDialog(DialogFactory.DialogType.GENERIC_TIMEOUT_FATAL_ERROR_DIALOG, alertContext)
        mSessionTimeOutDialog.setMessage(message)
        // The button exists only once the dialog is shown, so its click listener is set in the
        // show callback. Because that listener replaces the default one, it must dismiss the
        // dialog itself.
        mSessionTimeOutDialog.setOnShowListener { dialog ->
            // Set click listener for session time out dialog Ok button
            // and show Biometric Authentication if requested
            mSessionTimeOutDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { view ->
                mSessionTimeOutDialog.dismiss()
                if (shouldLaunchBioAuthFlow) {
                    initiateBiometricAuth()
                }
            }
        }
        // When the activity is finishing, the dialog is still built and stored but never shown.
        if (!isFinishing) {
            mSessionTimeOutDialog.show()
        }
    }
    /**
     * Show the  Biometric bottomsheet for enabling or disabling based on Current Status
     */
    fun showEnableForAppDialog(activity: FragmentActivity) {
        vdcaBiometricBuilder.launchBiometricFeature(activity)
    }
    /**
     * Call this to initiate Biometric authentication with a short delay
     */
    private fun initiateBiometricAuth() {
        // A log line is written, then the prompt is posted with a 720 ms delay on the Handler of
        // the current thread's looper.
        ConsoleLogger.logLong(TAG, decodeIndexed((TextUtils.lastIndexOf("", '0', 0) + 13640).toChar(),
            95 - TextUtils.getTrimmedLength(""), 22 - SystemClock.uptimeMillis().compareTo(0L)).intern())
        val activity: BaseLoginActivity = this
        Handler().postDelayed({
            activity.showBiometricAuthIfEnabled()
        }, 720L)
    }
    /**
     * Prompts for biometric authentication only when the device is secured
     */
    private fun showBiometricAuthIfEnabled() {
        // On a device without a secure lock, only a log line is written and no prompt appears.
        if (!FingerprintGuard.isDeviceSecure()) {
            ConsoleLogger.logLong(TAG, decodeRotated(215 - ExpandableListView.getPackedPositionType(0L),
                (ViewConfiguration.getPressedStateDuration() shr 16) + 6, true,
                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 45, "").intern())
            return
        }
        //init the auth prompt
        promptBiometricAuth()
    }
    /**
     * Starts the biometric prompt with the builder's default argument
     */
    private fun promptBiometricAuth() {
        vdcaBiometricBuilder.authenticate()
    }
    fun onVuserAvailable(vuser: Vuser?) {
        ConsoleLogger.logInfo(TAG, "$vuser")
        // the signed-in device registers for push messages; the view model binds the token to it and the user
        FcmRegistrationHelper.setListener(loginViewModel)
        FcmRegistrationHelper.registerDevice(this)
        // Post-login processing starts right after push registration is requested, without waiting
        // for it to finish.
        loginViewModel.executePostLoginProcessForLoginUser()
    }

    open fun aboutUs() {
        onAboutUsClicked()
    }

    open fun locator() {
        // A locator request through this method is dropped when no locations are available, while
        // the menu item calls launchLocator without that check.
        if (loginViewModel.isLocationsAvailable) {
            launchLocator()
        }
    }
    fun launchLocator() {
        // The session is marked ready before leaving, in the same way as onAboutUsClicked.
        UserSession.getInstance().setReady(true)
        loginViewModel.onLocatorClicked()
        val intent = Intent(this,LocatorActivity::class.java)
        startActivity(intent)
        StatusMessageManager.dismissAll()
    }
    private fun onAboutUsClicked() {
        UserSession.getInstance().setReady(true)
        loginViewModel.onAboutUsClicked()
        val learnUrl = AppState.getInstance().localStore.appLinks
            .aboutUsUrl
        val learnMoreHeader = resourceProvider.getString(R.string.about_us)
        // About us opens with the add-card flag set and the learn-more flag cleared.
        launchUrl(learnMoreHeader, learnUrl, true, false)
    }

    private fun launchUrl(title: String, url: String?, isShowAddCard: Boolean,
                          isShowLearnMore: Boolean) {
        // The analytics event is recorded before the network check, so it is logged even when the
        // page cannot open.
        AnalyticsTracker.trackFlowEnd(getScreenName()!!.value, url)
        // Without a network, only a critical message is shown and no activity starts.
        if (!AppUtils.isNetworkAvailable(applicationContext)) {
            AlertUtils.showMessage(this,getString(R.string.error_network_unavailable_try_again),AlertUtils.MessageType.CRITICAL,false)
        } else {
            val intent = Intent(mContext, WebViewActivity::class.java)
            // The four extras carry url, title, isShowLearnMore and isShowAddCard, in that order,
            // under keys rebuilt at runtime by the two decoders.
            intent.putExtra(decodeIndexed((ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                116 - TypedValue.complexToFraction(0, 0f, 0f).compareTo(0f),
                20 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0)).intern(), url)
            intent.putExtra(decodeRotated(224 - (ViewConfiguration.getScrollBarSize() shr 8),
                (ViewConfiguration.getLongPressTimeout() shr 16) + 9, true,
                View.MeasureSpec.getMode(0) + 14, "").intern(), title)
            intent.putExtra(decodeRotated(197 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                8 - Drawable.resolveOpacity(0, 0), false,
                20 - Color.argb(0, 0, 0, 0), "").intern(), isShowLearnMore)
            intent.putExtra(decodeIndexed((KeyEvent.normalizeMetaState(0) + 6662).toChar(),
                136 - (ViewConfiguration.getPressedStateDuration() shr 16),
                9 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).intern(), isShowAddCard)
            startActivity(intent)
            StatusMessageManager.dismissAll()
        }
    }
    /**
     * Handles the navigation events
     *
     * @param aState the navigation state containing the relevant payload
     */
    fun handleNavigationEvent(aState: NavigationState?) {
        // The first matching branch wins. base.DefaultState and NavigationState.DefaultState are
        // distinct types that lead to different screens. Forward destinations finish this
        // activity, while the forgot-username and forgot-password screens leave it on the back
        // stack.
        when (aState) {
            is DefaultState -> {
                navigateToMainMenuScreen()
            }
            is DefaultConfig -> {
                navigateToAddCard()
            }
            is DefaultSession -> {
                navigateToEnrollmentOptions()
            }
            is TermsAndConditionsState -> {
                navigateToTermsAndConditionsScreen(aState.bundle)
            }
            is HomeScreenState -> {
                navigateToSelectContactScreen(aState.bundle)
            }
            is PinScreenState -> {
                navigateToIdentificationCodeScreen(aState.bundle)
            }
            is NavigationState.DefaultState -> {
                navigateToForgotUserNameScreen()
            }
            is NavigationState.FeatureGateState -> {
                // A feature-gate state without feature parameters navigates nowhere, but it still
                // reaches the dismissAll below.
                aState.featureGateway?.let { navigateToForgotPasswordScreen(it) }
            }
            is FinishState -> {
                finish()
            }
            else -> {
                // A null state returns before dismissAll, while any other unmatched state is only
                // logged.
                if (aState == null) {
                    return
                }
                HttpLogger.log(decodeIndexed((39605 - View.MeasureSpec.getMode(0)).toChar(),
                    ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 144,
                    50 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).intern())
            }
        }
        // Status messages are cleared for every non-null state, including FinishState.
        StatusMessageManager.dismissAll()
    }

    private fun navigateToEnrollmentOptions() {
        startActivity(AddActivateCardActivity.createIntent(this@BaseLoginActivity))
        finish()
    }

    private fun navigateToAddCard() {
        AddCardLauncher.launchAddCard(this@BaseLoginActivity)
        finish()
    }

    private fun navigateToSelectContactScreen(bundle: Bundle?) {
        val aIntent = SelectContactActivity.createIntent(this, bundle)
        // SINGLE_TOP reuses the target if it is already on top; this activity then finishes, so
        // back does not return to login.
        aIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(aIntent)
        finish()
    }

    private fun navigateToIdentificationCodeScreen(aBundle: Bundle?) {
        val intent = IdentificationCodeActivity.createIntent2(this@BaseLoginActivity,
            aBundle)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    private fun navigateToMainMenuScreen() {
        val intent = MainMenuActivity.createIntent(this@BaseLoginActivity)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    private fun navigateToTermsAndConditionsScreen(bundle: Bundle?) {
        val aIntent = PendingTermsAndConditionsActivity.createIntent(this@BaseLoginActivity,
            bundle)
        aIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(aIntent)
        finish()
    }

    private fun navigateToForgotUserNameScreen() {
        val intent = Intent(mContext, ForgotUsernameActivity::class.java)
        // Started for a result, so a RESULT_OK with REQUEST_CODE_FORGOT_USERNAME brings up the
        // success dialog in onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_FORGOT_USERNAME)
    }

    private fun navigateToForgotPasswordScreen(aFeatureGateway: FeatureParams) {
        val intent = Intent(mContext, ForgotPasswordActivity::class.java)
        // The feature parameters are flattened into the intent's extras for the forgot-password
        // screen.
        intent.putExtras(aFeatureGateway.toBundle())
        startActivity(intent)
    }

    private fun onIssuerLogoTap(aTapMode: LoginViewModel2.TapMode) {
        when (aTapMode) {
            // A double tap shows a toast whose message is formatted with 10 and then clears the
            // secure flag on this window. Every other tap mode is only logged.
            LoginViewModel2.TapMode.DOUBLE_TAP -> {
                Toast.makeText(
                    applicationContext,
                    String.format(getString(R.string.screen_capture_enable_message), 10),
                    Toast.LENGTH_LONG
                ).show()
                DeviceInfoHelper.clearSecureFlag(this@BaseLoginActivity)
            }
            else -> {
                HttpLogger.log(decodeIndexed(((ViewConfiguration.getTouchSlop() shr 8) + 39605).toChar(),
                    145 - Color.alpha(0),
                    51 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)).intern())
            }
        }
    }
}
