/*
 * Runs the splash screen's startup logic and reports each result to the UI as LiveData events for
 * navigation and messages. handleIntent is the entry point. An authenticated account goes straight
 * to the main screen. Otherwise runStartupChecks runs StartupController.runStartup on the io
 * dispatcher and maps its Outcome, back on the main dispatcher, to an event or to
 * checkAndNavigate. Two flags are kept between calls: loggedIn, read from the intent, picks the
 * landing trigger in checkAndNavigate, and resetPending, set by markResetPending, adds a dispatch
 * to retryStartup. Log texts, the intent extra key and the metric label are built at run time by
 * the companion's decodeTable and decodeStream, which write their String into a one-element array.
 */
package com.pelvinex.android.vdca.splash

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.terms.LandingEventType
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.dispatcher.DispatcherProvider
import com.pelvinex.android.vdca.app.crypto2.CryptoSupport
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.address.AppUtils
import com.pelvinex.android.vdca.app.manager.EventManager
import com.pelvinex.android.vdca.app.cardprovision.VisaPaymentManager
import com.pelvinex.android.vdca.app.metrics.events.MetricEvent
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.settings.FlowStarter
import com.pelvinex.android.vdca.app.settings.SettingsStore
import com.pelvinex.android.vdca.app.errorstore.StartupController
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.android.vmcp.VMCPApplication
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Collaborators are injected. The public LiveData fields below are how results reach the screen,
 * and no method returns a navigation value directly except getIsVerifyNetwork's Boolean.
 */
class SplashViewModel
@Inject constructor(
    private val dispatcherProvider: DispatcherProvider,
    private val cryptoSupport: CryptoSupport,
    private val startupController: StartupController,
    private val accountManager: AccountManager,
    private val resourceHelper: ResourceHelper
) : ViewModel() {

    // Set from the launch intent in handleIntent. checkAndNavigate reads it, so it only affects
    // the landing trigger if handleIntent ran before the startup outcome arrives.
    private var loggedIn = false

    // Only markResetPending writes this flag. retryStartup reads it but never clears it, so it
    // stays set until markResetPending(false) is called.
    private var resetPending = false

    // Receives ToMain from handleIntent, ToHome from a Stop outcome, and ToOnboarding or
    // ToPaymentAuth from checkAndNavigate.
    val navigation = SingleLiveEvent<Navigation>()

    // Carries the Play services, integrity and technical error texts. Only showTechnicalError uses
    // postValue; the other writers assign value on the main thread.
    val errorMessage = SingleLiveEvent<String>()
    // Carries the network-unavailable text, from getIsVerifyNetwork and from a NetworkError
    // outcome.
    val messageText = SingleLiveEvent<String>()
    // Carries the resource string whose id comes with a Progress outcome.
    val stringEvent = SingleLiveEvent<String>()
    // Signalled only in the NetworkError branch, and only when both retry conditions there are
    // true.
    val unitEvent = SingleLiveEvent<Unit>()
    // Only checkFlowStatus writes this, and only with true.
    val visibility = MutableLiveData<Boolean>()

    // Logs a decoded message, then completes the payment init trigger with true in a background
    // coroutine. Because it runs in viewModelScope, the completion is skipped if the view model is
    // cleared before the coroutine starts.
    fun startSplash() {
        // One-element out array. The decoder stores its String in slot 0 on every non-throwing
        // path, so the cast below does not see null.
        val logText = arrayOfNulls<Any>(1)
        // The sign of this clock (-1, 0 or 1) is subtracted from 77 to form the decode length.
        // Since boot the clock is positive, so the length comes out as 76.
        val elapsedRealtime = SystemClock.elapsedRealtime()
        decodeTable(
            77 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1), "",
            (41 - Gravity.getAbsoluteGravity(0, 0)).toByte(), logText
        )
        ConsoleLogger.debug(LOG_TAG, (logText[0] as String).intern())
        viewModelScope.launch(dispatcherProvider.io) {
            startupController.getPaymentInitTrigger().complete(true)
        }
    }

    // Returns network availability for the app context. On false it also publishes the retry
    // message, so callers only need to branch on the result.
    fun getIsVerifyNetwork(): Boolean {
        if (!AppUtils.isNetworkAvailable(AppBootstrap.getAppContext())) {
            messageText.value = resourceHelper.getString(R.string.error_network_unavailable_try_again)
            return false
        }
        return true
    }

    // Call order matters here. The payment manager is created first, then either the VMCP early
    // exit or the session check, the intent extra and the auth decision are taken.
    fun handleIntent(intent: Intent) {

        // Runs before the VMCP check, so the payment manager is created on both branches.
        // Non-release builds call getOrCreate a second time further down.
        VisaPaymentManager.getOrCreate(AppBootstrap.getAppContext())

        // With VMCP enabled the method logs, clears runtime caches and returns. No session check
        // runs, the intent extra is not read and no navigation is published.
        if (VMCPApplication.isEnabled()) {
            val logText = arrayOfNulls<Any>(1)
            decodeTable(44 - Color.green(0), "", (28 - Process.getGidForName("")).toByte(), logText)
            ConsoleLogger.debug(LOG_TAG, (logText[0] as String).intern())
            AppUtils.clearRuntimeCaches()
            return
        }
        // Runs synchronously on the caller's thread before the intent is read. Play services
        // failures are logged inside, so handleIntent continues after them.
        handleSessionCheck(AppBootstrap.getAppContext())
        if (!DeviceInfoHelper.isReleaseBuild()) {
            VisaPaymentManager.getOrCreate(AppBootstrap.getAppContext())
        }
        // The name of the Boolean extra is not a literal. It is decoded by decodeStream each time.
        val extraKey = arrayOfNulls<Any>(1)
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        decodeStream(
            "", TextUtils.getOffsetBefore("", 0), "",
            (26887 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toChar(),
            "", extraKey
        )
        // When the extra is absent, getBooleanExtra falls back to false, so loggedIn becomes
        // false.
        loggedIn = intent.getBooleanExtra((extraKey[0] as String).intern(), false)
        ConsoleLogger.debug(LOG_TAG, "" + loggedIn)

        // An authenticated account skips runStartupChecks entirely. checkAndNavigate is never
        // reached on this path, so loggedIn does not influence it.
        if (accountManager.isAuthenticated()) {
            val logText = arrayOfNulls<Any>(1)
            val elapsedRealtime = SystemClock.elapsedRealtime()
            // complexToFraction of zero data is 0.0, so the sign check yields 0 and the mask
            // character passed to decodeStream has code 0.
            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            decodeStream(
                "", (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 296088448, "",
                (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar(),
                "", logText
            )
            ConsoleLogger.debug(LOG_TAG, (logText[0] as String).intern())
            navigation.value = Navigation.ToMain
        } else {
            // Unauthenticated users go through the asynchronous startup checks. Navigation then
            // waits for the Outcome.
            runStartupChecks()
        }
    }

    // Only stores the flag. It takes effect on the next retryStartup call.
    fun markResetPending(pending: Boolean) {
        resetPending = pending
    }

    // Re-runs the startup checks. While resetPending is true, every retry first makes an
    // AccountManager dispatch with the account manager and true, so repeated retries repeat that
    // dispatch.
    fun retryStartup() {
        if (resetPending) {
            AccountManager.dispatch(
                arrayOf<Any?>(accountManager, true), 1073536616, -1073536610,
                System.identityHashCode(accountManager)
            )
        }
        runStartupChecks()
    }

    // Decodes a tag and a log message, then runs runStartup on the io dispatcher and maps the
    // result on the main dispatcher. Done calls checkAndNavigate, Progress sets stringEvent,
    // NetworkError sets messageText, Failed shows the technical error, Stop navigates to ToHome,
    // Idle and Pending set Play services error texts, and any other Outcome is ignored.
    private fun runStartupChecks() {
        val tagText = arrayOfNulls<Any>(1)
        decodeStream(
            "", (ViewConfiguration.getScrollDefaultDelay() shr 16) - 69486546, "",
            Drawable.resolveOpacity(0, 0).toChar(), "", tagText
        )
        // This method logs under a decoded tag. All other logs in the class use LOG_TAG.
        val tag = (tagText[0] as String).intern()
        val logText = arrayOfNulls<Any>(1)
        decodeTable(
            TextUtils.getTrimmedLength("") + 53, "",
            ((ViewConfiguration.getFadingEdgeLength() shr 16) + 99).toByte(), logText
        )
        ConsoleLogger.debug(tag, (logText[0] as String).intern())
        // The coroutine starts on main and only runStartup moves to io via withContext. The when
        // branches therefore assign LiveData.value on the main thread, which LiveData requires for
        // setValue.
        viewModelScope.launch(dispatcherProvider.main) {
            when (val result = withContext(dispatcherProvider.io) { startupController.runStartup() }) {
                is StartupController.Companion.Outcome.Done -> checkAndNavigate()
                is StartupController.Companion.Outcome.Progress ->
                    stringEvent.value = resourceHelper.getString(result.value)
                is StartupController.Companion.Outcome.NetworkError -> {
                    // The message is always shown for NetworkError. Because && short-circuits, the
                    // reflective dispatch runs only when isNetworkRetryEnabled is true, and its
                    // result must be a Boolean or the cast throws.
                    messageText.value = resourceHelper.getString(R.string.error_network_unavailable_try_again)
                    if (DeviceInfoHelper.isNetworkRetryEnabled() &&
                        DeviceInfoHelper.dispatchReflective(
                            arrayOf<Any?>(), -1598233001, 1598233004, System.currentTimeMillis().toInt()
                        ) as Boolean
                    ) {
                        unitEvent.emit()
                    }
                }
                is StartupController.Companion.Outcome.Failed -> showTechnicalError()
                is StartupController.Companion.Outcome.Stop -> navigation.value = Navigation.ToHome
                is StartupController.Companion.Outcome.Idle ->
                    errorMessage.value = resourceHelper.getString(R.string.error_connecting_play_services)
                is StartupController.Companion.Outcome.Pending ->
                    errorMessage.value = resourceHelper.getString(R.string.error_play_integrity_check_failed)
                else -> {}
            }
        }
    }

    // Called only for a Done outcome. It records the launch metric and then chooses between
    // onboarding and payment authentication.
    private fun checkAndNavigate() {
        val logText = arrayOfNulls<Any>(1)
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        decodeTable(
            95 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1), "",
            (81 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toByte(), logText
        )
        ConsoleLogger.debug(LOG_TAG, (logText[0] as String).intern())

        // Example: an intent carrying the extra as true makes the payment screen open with
        // PAYMENT_ADDITIONAL_AUTH_REQUIRED. A missing extra gives NONE.
        val authTrigger = if (loggedIn) {
            LandingEventType.PAYMENT_ADDITIONAL_AUTH_REQUIRED
        } else {
            LandingEventType.NONE
        }

        // Placed before the branch so the launch metric is tracked on both the onboarding and the
        // payment-auth path.
        reportStartupError()

        // Both conditions are needed for onboarding. If crypto is not ready but the stored flag is
        // unset, the flow still falls through to payment auth.
        if (!cryptoSupport.isReady() && accountManager.isStoredFlagSet()) {
            val onboardingText = arrayOfNulls<Any>(1)
            decodeStream(
                "", ImageFormat.getBitsPerPixel(0) + 686715322, "",
                (35432 - View.resolveSize(0, 0)).toChar(), "", onboardingText
            )
            ConsoleLogger.debug(LOG_TAG, (onboardingText[0] as String).intern())
            // Returning here keeps the payment-auth navigation below from replacing ToOnboarding.
            navigation.value = Navigation.ToOnboarding
            return
        }

        val paymentText = arrayOfNulls<Any>(1)
        decodeStream(
            "", ImageFormat.getBitsPerPixel(0) + 1, "",
            (17191 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(), "", paymentText
        )
        ConsoleLogger.debug(LOG_TAG, (paymentText[0] as String).intern())
        // The trigger chosen above travels inside ToPaymentAuth to the observer.
        navigation.value = Navigation.ToPaymentAuth(authTrigger)
    }

    // Tracks APP_LAUNCH through the EventManager singleton with a decoded label. It does not
    // flush; checkFlowStatus flushes on its non-VMCP path.
    private fun reportStartupError() {
        val eventManager = EventManager.getInstance()
        val eventName = arrayOfNulls<Any>(1)
        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
        decodeTable(
            (ViewConfiguration.getLongPressTimeout() shr 16) + 7, "",
            (22 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).toByte(), eventName
        )
        eventManager.trackEvent(MetricEvent.APP_LAUNCH, (eventName[0] as String).intern())
    }

    // postValue queues delivery to the main thread instead of setting the value at once. Observers
    // see the text after the current main-thread work finishes.
    private fun showTechnicalError() {
        errorMessage.postValue(resourceHelper.getString(R.string.technical_error_message))
    }

    // Without VMCP, the dispatch result is cast to FlowStarter and started with APP_LAUNCH, then
    // queued events are flushed and visibility is left untouched. With VMCP, the method only sets
    // visibility to true. A dispatch result of another type makes the cast throw.
    fun checkFlowStatus() {
        if (!VMCPApplication.isEnabled()) {
            (AccountManager.dispatch(
                arrayOf<Any?>(accountManager), -1303127421, 1303127424,
                System.identityHashCode(accountManager)
            ) as FlowStarter).start(FlowName.APP_LAUNCH)
            EventManager.getInstance().flush()
            return
        }
        visibility.value = true
    }

    // Asks Play services' ProviderInstaller to install or update the security provider. Its two
    // checked failures are logged and swallowed; any other exception propagates to handleIntent.
    private fun handleSessionCheck(context: Context) {
        try {
            val logText = arrayOfNulls<Any>(1)
            decodeTable(
                30 - View.MeasureSpec.getMode(0), "",
                (TextUtils.lastIndexOf("", '0', 0) + 123).toByte(), logText
            )
            ConsoleLogger.debug(LOG_TAG, (logText[0] as String).intern())
            ProviderInstaller.installIfNeeded(context)
        } catch (e: GooglePlayServicesRepairableException) {
            // For a repairable failure, the status code is handed to GoogleApiAvailability so the
            // user gets a system notification offering the repair.
            val errorCode = e.connectionStatusCode
            GoogleApiAvailability.getInstance().showErrorNotification(context, errorCode)
            ConsoleLogger.error(LOG_TAG, "" + e.message)
        } catch (e: GooglePlayServicesNotAvailableException) {
            ConsoleLogger.error(LOG_TAG, "" + e.message)
        }
    }

    // Does nothing once crypto is ready. Otherwise it seeds SettingsStore only while it is not yet
    // initialized, so the dispatch sequence runs at most once per successful pass.
    fun refreshToken() {
        if (cryptoSupport.isReady()) {
            return
        }
        if (!SettingsStore.isInitialized()) {
            try {
                val identifierArgs = arrayOf<Any?>(accountManager.config.getLocalStore().getIdentifiers())
                // Read before the first dispatch, so the second dispatch receives the value as it
                // was before the identifiers were passed in.
                val storedValue = SettingsStore.currentValue()
                SettingsStore.dispatch(identifierArgs, 748265252, -748265247, System.currentTimeMillis().toInt())
                SettingsStore.dispatch(
                    arrayOf<Any?>(storedValue), 748265252, -748265247, System.currentTimeMillis().toInt()
                )
                // Any exception before this line leaves the store uninitialized, and the next call
                // retries the whole sequence. A failure in the last dispatch comes after the flag
                // is set, so the sequence is not repeated.
                SettingsStore.setInitialized()
                SettingsStore.dispatch(arrayOf<Any?>(), 1172310917, -1172310910, System.currentTimeMillis().toInt())
            } catch (e: Exception) {
                // failures are ignored
            }
        }
    }

    companion object {
        /**
         * Tag used by every log in this class except the one in runStartupChecks.
         */
        private const val LOG_TAG = ""

        /**
         * Source bytes for decodeName. Each read adds the next byte to a running value.
         */
        private val encodedBytes: ByteArray = byteArrayOf()
        private val encodedOffset: Int = 205
        /**
         * The table decodeTable maps character by character before it uses it as a grid of rows
         * and columns.
         */
        private val cipherTable: CharArray = charArrayOf()
        /**
         * Mapped by the same reflected helper as the table, its code becomes the grid width in
         * decodeTable.
         */
        private val tableKey: Char = '\uf4e9'
        /**
         * streamMask, streamSeed and charMask are each XORed with one shared 64-bit constant and
         * folded into every character that decodeStream produces.
         */
        private val streamMask: Long = -4401602456711640011L
        private val streamSeed: Int = 1745581647
        private val charMask: Char = '\u4c35'

        // Builds a method name from the encoded byte table
        fun decodeName(seed: Short, shift: Byte, count: Int, out: Array<Any?>) {
            val source = encodedBytes
            // The output has 1 - 4*count bytes, so count must be zero or negative, or the array
            // size is negative. Every call shown passes count 0, giving a single byte of value 119
            // - shift; for example shift 0x10 gives 103. The loop then returns before reading
            // encodedBytes.
            val length = 1 - count * 4
            // Index is incremented before each read, so the first byte read is source[4 - 2*seed].
            // Sums wrap to a byte when stored.
            var index = 3 - seed * 2
            var value = 119 - shift
            val bytes = ByteArray(length)
            var position = 0
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                if (next == length) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                value += source[index]
                position = next
            }
        }

        // Decodes a string by character pairs over a table; helper methods are resolved by reflection
        private fun decodeTable(length: Int, data: String, offset: Byte, out: Array<Any?>) {
            // Empty input returns at once, before any reflective lookup.
            if (data.isEmpty()) { out[0] = ""; return }
            val encoded = data.toCharArray()
            // Holds the pair index, both characters, and row and column fields. The rows and
            // columns are not assigned in this method, so the branches below rely on the reflected
            // helpers filling them.
            val state = DecodeState()
            var table = cipherTable
            // A new array receives the mapped characters, so cipherTable itself is never changed.
            val mapped = CharArray(table.size)
            var position = 0
            while (position < table.size) {
                val mappedChar = try {
                    // Methods are cached in ReflectionCache under an integer key, so loadClass and
                    // getMethod run only on first use. The width lookup below shares key
                    // -1245877677, so whichever runs first fills the cache for both.
                    var method = ReflectionCache.methods[-1245877677]
                    if (method == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val type = ReflectionCache.loadClass(
                            936 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                            35 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            (TextUtils.indexOf("", '0', 0) + 1).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0x10, 0, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[-1245877677] = method
                    }
                    (method as Method).invoke(null, table[position].code) as Char
                } catch (e: Throwable) {
                    // Reflection wraps a helper's exception, so its cause is rethrown to surface
                    // the original error. An exception without a cause is rethrown as is.
                    throw e.cause ?: e
                }
                mapped[position] = mappedChar
                position++
            }
            table = mapped

            // Grid positions below are computed as row * width + column, so width must be non-zero
            // for the % width step.
            val width = try {
                var method = ReflectionCache.methods[-1245877677]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        View.MeasureSpec.getMode(0) + 935,
                        Color.rgb(0, 0, 0) + 16777251,
                        (TextUtils.indexOf("", '0', 0) + 1).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0x10, 0, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[-1245877677] = method
                }
                ((method as Method).invoke(null, tableKey.code) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // The caller's length must not exceed data's length, or reading encoded fails.
            val decoded = CharArray(length)
            val pairLength: Int
            // For an odd length the last character has no partner and is only shifted by offset.
            // Example: length 5 decodes pairs (0,1) and (2,3), and index 4 is shifted alone.
            if (length % 2 != 0) {
                pairLength = length - 1
                decoded[pairLength] = (encoded[pairLength].code - offset).toChar()
            } else {
                pairLength = length
            }
            if (pairLength > 1) {
                state.index = 0
                while (state.index < pairLength) {
                    state.first = encoded[state.index]
                    state.second = encoded[state.index + 1]
                    // A pair of equal characters skips the table and is only shifted by offset.
                    if (state.first == state.second) {
                        decoded[state.index] = (state.first.code - offset).toChar()
                        decoded[state.index + 1] = (state.second.code - offset).toChar()
                    } else {
                        // The thirteen-argument helper receives the state and width and returns a
                        // column, which is compared with secondColumn to choose the case.
                        val column = try {
                            var method = ReflectionCache.methods[811414467]
                            if (method == null) {
                                val maxVolume = AudioTrack.getMaxVolume()
                                val type = ReflectionCache.loadClass(
                                    449 - TextUtils.indexOf("", "", 0, 0),
                                    Color.blue(0) + 42,
                                    ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 21035).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, 0xa, 0, name)
                                method = type.getMethod(
                                    name[0] as String,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ReflectionCache.methods[811414467] = method
                            }
                            (method as Method).invoke(
                                null, state, state, width, state, state, width,
                                state, state, width, state, state, width, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // There are three cases: the same column (first position from a helper),
                        // the same row (both columns moved one left), or otherwise the corners,
                        // where each character takes the other's column.
                        if (column == state.secondColumn) {
                            val firstPosition = try {
                                var method = ReflectionCache.methods[-2055731456]
                                if (method == null) {
                                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                    val uptimeMillis = SystemClock.uptimeMillis()
                                    val type = ReflectionCache.loadClass(
                                        (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 1535,
                                        ExpandableListView.getPackedPositionChild(0L) + 36,
                                        (1 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar()
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(0, 8, 0, name)
                                    method = type.getMethod(
                                        name[0] as String,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methods[-2055731456] = method
                                }
                                (method as Method).invoke(
                                    null, state, state, width, width, state, state,
                                    width, width, state, width, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondPosition = state.secondRow * width + state.secondColumn
                            decoded[state.index] = table[firstPosition]
                            decoded[state.index + 1] = table[secondPosition]
                        } else if (state.firstRow == state.secondRow) {
                            // Adding width - 1 before % makes the move one column left wrap
                            // around. Example: width 5, column 0 becomes 4.
                            state.firstColumn = (state.firstColumn + width - 1) % width
                            state.secondColumn = (state.secondColumn + width - 1) % width
                            val firstPosition = state.firstRow * width + state.firstColumn
                            val secondPosition = state.secondRow * width + state.secondColumn
                            decoded[state.index] = table[firstPosition]
                            decoded[state.index + 1] = table[secondPosition]
                        } else {
                            val firstPosition = state.firstRow * width + state.secondColumn
                            val secondPosition = state.secondRow * width + state.firstColumn
                            decoded[state.index] = table[firstPosition]
                            decoded[state.index + 1] = table[secondPosition]
                        }
                    }
                    state.index += 2
                }
            }
            // The XOR with 0x359a applies to every output character, including equal pairs and an
            // odd tail.
            for (index in 0 until length) {
                decoded[index] = (decoded[index].code xor 0x359a).toChar()
            }
            out[0] = String(decoded)
        }

        // Decodes a string with a keyed character stream; helper methods are resolved by reflection
        private fun decodeStream(
            keyText: String,
            shift: Int,
            tableText: String,
            mask: Char,
            data: String,
            out: Array<Any?>
        ) {
            // Empty input returns at once, before any reflective lookup.
            if (data.isEmpty()) { out[0] = ""; return }
            val encoded = data.toCharArray()
            val table = tableText.toCharArray()
            val key = keyText.toCharArray()
            val state = CipherState()
            // The key needs at least 4 characters once index reaches 3, since keyChars is read at
            // index % 4. The table needs at least 3 characters for the shift at index 2.
            val keyChars = CharArray(key.size)
            val tableChars = CharArray(table.size)
            System.arraycopy(key, 0, keyChars, 0, key.size)
            System.arraycopy(table, 0, tableChars, 0, table.size)
            // Only the first key character is masked, and only the third table character is
            // shifted. All other characters start as given.
            keyChars[0] = (keyChars[0].code xor mask.code).toChar()
            tableChars[2] = (tableChars[2].code + shift).toChar()
            val decoded = CharArray(encoded.size)
            state.index = 0
            while (state.index < encoded.size) {
                // Each step asks two helpers for a table index and a key index computed from the
                // current state.
                val tableIndex = try {
                    var method = ReflectionCache.methods[-134573372]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 1890,
                            -16777181 - Color.rgb(0, 0, 0),
                            (TextUtils.getOffsetAfter("", 0) + 633).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 2, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods[-134573372] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val keyIndex = try {
                    var method = ReflectionCache.methods[1197667147]
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val type = ReflectionCache.loadClass(
                            312 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                            34 - (KeyEvent.getMaxKeyCode() shr 16),
                            (27612 - (ViewConfiguration.getTapTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods[1197667147] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // A char code is at most 65535, and 65535 * 32718 = 2,144,174,130, which is still
                // below Int.MAX_VALUE, so this product never overflows.
                val keyMix = keyChars[state.index % 4].code * 32718
                val tableChar = tableChars[tableIndex]
                // The result of this call is discarded. state.key, read below, is not assigned in
                // this method, so this helper must set it before the key update.
                try {
                    var method = ReflectionCache.methods[326162110]
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val type = ReflectionCache.loadClass(
                            Drawable.resolveOpacity(0, 0) + 1108,
                            (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 34,
                            (42735 - Color.red(0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 1, 0, name)
                        method = type.getMethod(
                            name[0] as String, Any::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[326162110] = method
                    }
                    (method as Method).invoke(null, state, keyMix, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val tableMix = keyChars[keyIndex].code * 32718
                val nextTableChar = tableChars[tableIndex]
                val replacement = try {
                    var method = ReflectionCache.methods[115901644]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            KeyEvent.normalizeMetaState(0) + 103,
                            (ViewConfiguration.getTapTimeout() shr 16) + 35,
                            (-1 - TextUtils.indexOf("", '0', 0)).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[115901644] = method
                    }
                    (method as Method).invoke(null, tableMix, nextTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Table and key are both rewritten at keyIndex, so each step changes what later
                // steps read.
                tableChars[keyIndex] = replacement
                keyChars[keyIndex] = state.key.toChar()
                val position = state.index
                val encodedChar = encoded[state.index]
                // The output character is the key character XOR the encoded character, combined
                // with the three stored constants after each is XORed with the shared 64-bit
                // value. The seed and mask terms are first truncated to Int, and the mask to a
                // Char. Only the low 16 bits of the final value survive toChar.
                val streamValue = (keyChars[keyIndex].code xor encodedChar.code).toLong() xor
                    (streamMask xor -0x3d15a21d1ac8b3cbL)
                decoded[position] = ((streamSeed.toLong() xor -0x3d15a21d1ac8b3cbL).toInt().toLong() xor
                    streamValue xor
                    (charMask.code.toLong() xor -0x3d15a21d1ac8b3cbL).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            out[0] = String(decoded)
        }

        /**
         * A sealed hierarchy, so a when over Navigation can cover every case. ToPaymentAuth
         * carries the landing trigger chosen in checkAndNavigate.
         */
        sealed class Navigation {
            object ToOnboarding : Navigation()
            class ToPaymentAuth(val trigger: LandingEventType) : Navigation()
            object ToLogin : Navigation()
            object ToMain : Navigation()
            object ToHome : Navigation()
        }
    }
}
